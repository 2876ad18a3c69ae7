package com.calnedex.consumer.notifications

/**
 * One link of the notification handler chain; it handles the chain's message or passes it on.
 */
interface NotificationHandler {
  fun onNotification(chain: Chain)
}

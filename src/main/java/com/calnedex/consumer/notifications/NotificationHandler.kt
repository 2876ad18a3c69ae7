package com.calnedex.consumer.notifications

/**
 * Callback contract for notification delivery; receives each node as given.
 */
interface NotificationHandler {
  fun onNotification(node: Chain)
}

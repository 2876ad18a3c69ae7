/*
 * Each proceed calls the first handler with a chain of the rest, so the last handler must not
 * proceed.
 */
package com.calnedex.consumer.notifications

import com.google.firebase.messaging.RemoteMessage

class ChainImp(override val remoteMessage: RemoteMessage,
               private val handlers: List<NotificationHandler>): Chain {
  override fun proceed() {
    handlers.first().onNotification(ChainImp(remoteMessage, handlers.drop(1)))
  }
}

/*
 * Lets a handler read the message and pass it to the next handler.
 */
package com.calnedex.consumer.notifications

import com.google.firebase.messaging.RemoteMessage

interface Chain {
  val remoteMessage: RemoteMessage
  fun proceed()
}

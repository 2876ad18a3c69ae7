/*
 * Receives FCM messages, makes sure the default notification channel exists, and runs each message
 * through a fixed chain of handlers. Incoming call, missed call, message fetch and default
 * handling are tried in that order. The default handler passes the message to the library base
 * class's own handling.
 */
package com.calnedex.consumer.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log

import com.calnedex.akuhn.consumer.R
import com.google.firebase.messaging.RemoteMessage

class MessagingService: com.evollu.react.fcm.MessagingService() {
  /**
   * The order matters. A parsed incoming call stops the chain. The missed-call and message
   * handlers always proceed. The default handler is last because it never proceeds.
   */
  private val handlers = listOf(
    IncomingCallNotificationHandler(this),
    MissedCallNotificationHandler(this),
    IncomingMessageNotificationHandler(this),
    DefaultNotificationHandler()
  )

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    Log.d("MessagingService", "Received RemoteMessage: ${remoteMessage.data}")

    // Android accepts repeated creation of a channel with the same id, so this runs for every
    // message.
    createDefaultNotificationChannel(this)
    ChainImp(remoteMessage, handlers).proceed()
  }

  /**
   * Gives DefaultNotificationHandler a way to reach the base class's message handling.
   */
  private fun onMessageReceivedSuper(remoteMessage: RemoteMessage) {
    super.onMessageReceived(remoteMessage)
  }

  private fun createDefaultNotificationChannel(context: Context) {
    // Notification channels exist only from Android O (API 26).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      val channelName = context.getString(R.string.default_channel)
      val channel = NotificationChannel("default", channelName, NotificationManager.IMPORTANCE_DEFAULT)
      manager.createNotificationChannel(channel)
    }
  }

  private inner class DefaultNotificationHandler: NotificationHandler {
    override fun onNotification(chain: Chain) {
      this@MessagingService.onMessageReceivedSuper(chain.remoteMessage)
    }
  }
}

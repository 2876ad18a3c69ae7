/*
 * Turns a conversations message whose content is call JSON into an incoming call for
 * IncomingCallHandler.
 */
package com.calnedex.consumer.notifications

import android.content.Context
import android.util.Log

import com.calnedex.incomingcallhandler.IncomingCallHandler
import com.calnedex.incomingcallhandler.models.Call

import org.json.JSONException
import org.json.JSONObject

class IncomingCallNotificationHandler(private val context: Context): ConversationsNotificationHandler() {
  override fun onConversationsNotification(chain: Chain) {
    val data = chain.remoteMessage.data
    val call = parseNotification(data)

    // A parsed call ends the chain here, so later handlers never see this message; content that
    // does not parse is passed on.
    if (call == null) {
      chain.proceed()
    } else {
      Log.d("MessagingService", "Parsed Call successfully.")
      IncomingCallHandler.onIncomingCall(context, call)
    }
  }

  private fun parseNotification(data: Map<String, String>): Call? {
    // Empty data or content that is not valid JSON yields null.
    if (data.isEmpty()) return null

    return try {
      val content = data["content"]
      val json = JSONObject(content)
      Call(json, false)
    } catch (e: JSONException) {
      null
    }
  }
}

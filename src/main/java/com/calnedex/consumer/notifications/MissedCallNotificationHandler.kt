/*
 * Ends the ringing call when a conversations message reports a missed VOIP call, then always
 * passes the message on.
 */
package com.calnedex.consumer.notifications

import android.content.Context

import com.calnedex.incomingcallhandler.IncomingCallHandler

import org.json.JSONException
import org.json.JSONObject

class MissedCallNotificationHandler(private val context: Context): ConversationsNotificationHandler() {
  override fun onConversationsNotification(chain: Chain) {
    val data = chain.remoteMessage.data
    val channel = getEndCallChannel(data)

    if (channel != null) {
      IncomingCallHandler.onEndCall(context, channel)
    }

    chain.proceed()
  }

  /**
   * Reads content.attributes. For example,
   * {"channel":"c1","attributes":{"category":"voip","status":"Missed"}} gives "c1", since both
   * checks ignore case. A missing field or invalid JSON gives null.
   */
  private fun getEndCallChannel(data: Map<String, String>): String? {
    if (data.isEmpty()) return null

    return try {
      val content = data["content"]
      val json = JSONObject(content)
      val attributes = json.getJSONObject("attributes")
      val category = attributes.getString("category")
      val status = attributes.getString("status")
      if ("VOIP".equals(category, ignoreCase = true) && "missed".equals(status, ignoreCase = true)) {
        json.getString("channel")
      } else {
        null
      }
    } catch (e: JSONException) {
      null
    }
  }
}

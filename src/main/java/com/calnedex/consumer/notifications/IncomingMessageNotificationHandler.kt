/*
 * Forwards a conversations message's JSON content to JavaScript to fetch the conversation. If the
 * app is in the foreground it sends the "FetchConversationEvent" event. Otherwise it starts
 * FetchConversationTaskService. The message is always passed down the chain afterwards.
 */
package com.calnedex.consumer.notifications

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

import com.calnedex.consumer.ReactInstanceManagerUtils
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

import org.json.JSONException
import org.json.JSONObject

class IncomingMessageNotificationHandler(private val context: Context): ConversationsNotificationHandler() {
  override fun onConversationsNotification(chain: Chain) {
    val data = chain.remoteMessage.data
    val payload = parseNotification(data)

    if (payload != null) {
      // A running React context is used in the foreground; in the background the headless task
      // service does the fetch.
      if (isAppOnForeground(context)) {
        fetchInForeground(payload)
      } else {
        fetchInBackground(payload)
      }
    }

    // Proceeds even when the payload did not parse, so later handlers also handle this message.
    chain.proceed()
  }

  private fun isAppOnForeground(context: Context): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A null process list counts as background.
    val appProcesses = activityManager.runningAppProcesses ?: return false
    val packageName = context.packageName
    for (appProcess in appProcesses) {
      // Matches only a foreground process named exactly as the package, so the app's ":"-suffixed
      // extra processes do not count.
      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        && appProcess.processName == packageName) {
          return true
      }
    }
    return false
  }

  private fun parseNotification(data: Map<String, String>): JSONObject? {
    // Empty data or content that is not valid JSON gives null, and nothing is fetched.
    return if (data.isEmpty()) null else try {
      val content = data["content"]
      JSONObject(content)
    } catch (e: JSONException) {
      null
    }
  }

  private fun fetchInBackground(payload: JSONObject) {
    val intent = Intent(context, FetchConversationTaskService::class.java)
    // getString turns values into strings, so {"id":5} becomes the extra "id"="5" and nested
    // objects become their JSON text.
    for (key in payload.keys()) {
      intent.putExtra(key, payload.getString(key))
    }

    context.startService(intent)
  }

  private fun fetchInForeground(payload: JSONObject) {
    val params: WritableMap = Arguments.createMap()

    // Values are copied the same way as for the background service, so both paths give JavaScript
    // the same string fields.
    for (key in payload.keys()) {
      params.putString(key, payload.getString(key))
    }

    // Params are built now, and the event is sent once the React context is reported as
    // initialised.
    ReactInstanceManagerUtils.createReactContextIfNeeded(context, object: ReactInstanceManager.ReactInstanceEventListener {
      override fun onReactContextInitialized(context: ReactContext) {
        sendEvent(context, "FetchConversationEvent", params)
      }
    })
  }

  private fun sendEvent(context: ReactContext, eventName: String, params: WritableMap) {
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, params)
  }
}

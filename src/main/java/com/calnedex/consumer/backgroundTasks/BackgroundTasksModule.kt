/*
 * Lets JavaScript start BackgroundTaskService, passing the task's name, identifier and optional
 * timeout as intent extras.
 */
package com.calnedex.consumer.backgroundTasks

import android.content.Intent

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class BackgroundTasksModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String = "BackgroundTasksModule"

  @ReactMethod
  fun beginBackgroundTask(taskName: String, taskIdentifier: Int, timeout: Double?, promise: Promise) {
    val intent = Intent(reactApplicationContext, BackgroundTaskService::class.java)
    intent.putExtra("taskName", taskName)
    intent.putExtra("taskIdentifier", taskIdentifier)
    if (timeout != null) {
      // The JS number arrives as a Double and is cut to a whole Long, so 2500.9 becomes 2500; with
      // no timeout the extra is left out.
      intent.putExtra("timeout", timeout.toLong())
    }

    // The promise settles when startService returns or throws, not when the task ends.
    try {
      reactApplicationContext.startService(intent)
      promise.resolve(null)
    } catch (ex: Exception) {
      promise.reject(ex)
    }
  }
}

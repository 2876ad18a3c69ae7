/*
 * Runs the "DeclineCallTask" headless JS task with the call result taken from the intent, under a
 * 5000 ms timeout, allowed while the app is in the foreground.
 */
package com.calnedex.consumer.notifications

import android.content.Intent

import com.calnedex.incomingcallhandler.IncomingCallService
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class DeclineCallTaskService: HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
    // Returning null starts no task.
    if (intent == null || intent.extras == null) {
      return null
    }

    val callResult = IncomingCallService.extractResult(intent)
    return HeadlessJsTaskConfig(
      "DeclineCallTask",
      Arguments.fromBundle(callResult.toBundle()),
      5000,
      true
    )
  }
}

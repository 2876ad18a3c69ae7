/*
 * Runs the "FetchConversationsTask" headless JS task with every intent extra as its data, under a
 * 10000 ms timeout.
 */
package com.calnedex.consumer.notifications

import android.content.Intent
import android.os.Bundle

import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class FetchConversationTaskService: HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
    val extras: Bundle? = intent?.extras
    return if (extras != null) {
      // The false flag means the task is not allowed to run while the app is in the foreground.
      HeadlessJsTaskConfig(
        "FetchConversationsTask",
        Arguments.fromBundle(extras),
        10000,
        false
      )
    } else {
      null
    }
  }
}

package com.calnedex.consumer.backgroundTasks

import android.content.Intent

import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class BackgroundTaskService: HeadlessJsTaskService() {
  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
    val extras = intent?.extras ?: return null
    // A timeout of 0 means none. JavaScript calls the module from a running app, so the task may
    // run in the foreground.
    return HeadlessJsTaskConfig(
      extras.getString("taskName"),
      Arguments.fromBundle(extras),
      extras.getLong("timeout", 0),
      true
    )
  }
}

package com.calnedex.consumer

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.calnedex.consumer.notifications.IncomingCallResultHandler

class MainActivity: Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    // Handed on before super.onCreate, so that the activity-created callback sees a pending result
    // and shows this activity over the lock screen.
    IncomingCallResultHandler.getInstance()?.handleCallResultIntent(intent)
    super.onCreate(savedInstanceState)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    setIntent(intent)
    IncomingCallResultHandler.getInstance()?.handleCallResultIntent(intent)
  }
}

package com.calnedex.consumer

import android.content.Context

import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager

object ReactInstanceManagerUtils {
  /**
   * Calls the listener at once when the React context exists; otherwise the listener waits for it,
   * and its creation is started unless that has begun already.
   */
  fun createReactContextIfNeeded(context: Context, listener: ReactInstanceManager.ReactInstanceEventListener) {
    val manager = (context.applicationContext as ReactApplication).reactNativeHost.reactInstanceManager
    val reactContext = manager.currentReactContext
    if (reactContext != null) {
      listener.onReactContextInitialized(reactContext)
      return
    }
    manager.addReactInstanceEventListener(listener)
    if (!manager.hasStartedCreatingInitialContext()) {
      manager.createReactContextInBackground()
    }
  }
}

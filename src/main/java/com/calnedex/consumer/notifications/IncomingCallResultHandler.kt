/*
 * Keeps one handler that listens for local "ActionCallResultHandler" broadcasts and reports call
 * results to JavaScript as the "FCMRingingEnded" event. An answer opens MainActivity with the
 * broadcast's extras. A result passed to handleCallResultIntent is held until an activity resumes.
 * While it is held, each created activity gets lock-screen flags. On resume the event is sent once
 * and the result is cleared. A decline either starts DeclineCallTaskService or sends the event at
 * once, depending on where the call came from and whether React is ready.
 */
package com.calnedex.consumer.notifications

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.util.Log

import com.calnedex.consumer.MainActivity
import com.calnedex.consumer.MainApplication
import com.calnedex.consumer.ReactInstanceManagerUtils
import com.calnedex.incomingcallhandler.CallResultBroadcastReceiver
import com.calnedex.incomingcallhandler.IncomingCallService
import com.calnedex.incomingcallhandler.LockScreenActivityHelper
import com.calnedex.incomingcallhandler.internal.Logger
import com.calnedex.incomingcallhandler.models.CallResult
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.reactnativenavigation.controllers.ActivityCallbacks

/**
 * The constructor is private, so initialize builds the one instance and getInstance returns it.
 */
class IncomingCallResultHandler private constructor(context: Context): ActivityCallbacks() {
  /**
   * Set by handleCallResultIntent and cleared by the first onActivityResumed after it.
   */
  private var callResult: CallResult? = null

  /**
   * Registers the receiver once per instance, and initialize builds at most one instance.
   */
  init {
      val filter = IntentFilter("ActionCallResultHandler")
      LocalBroadcastManager.getInstance(context).registerReceiver(IncomingCallResultReceiver(), filter)
  }

  fun handleCallResultIntent(intent: Intent) {
      // An intent without a RESULT extra leaves any held result unchanged.
      if (!intent.hasExtra("RESULT")) return
      callResult = IncomingCallService.extractResult(intent)
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      super.onActivityCreated(activity, savedInstanceState)
      Log.d("IncomingCall", "onActivityCreated: ${activity.javaClass.simpleName}")
      // Only activities created while a result is held get the flags.
      if (callResult != null) {
          LockScreenActivityHelper.setLockScreenFlags(activity, true)
      }
  }

  override fun onActivityResumed(activity: Activity) {
      super.onActivityResumed(activity)
      if (callResult == null) return
      // Clearing after sending means later resumes do not send the event again.
      sendCallResultEvent(activity, callResult!!)
      callResult = null
  }

  private class IncomingCallResultReceiver: CallResultBroadcastReceiver() {
    override fun onCallResult(context: Context, intent: Intent, callResult: CallResult) {
      // Results other than "answer" and "decline" are ignored.
      when (callResult.result) {
        "answer"  -> sendMainActivityIntent(context, intent)
        "decline" -> onCallDeclined(context, intent)
      }
    }

    private fun sendMainActivityIntent(context: Context, intent: Intent) {
        val mainIntent = Intent(context, MainActivity::class.java)
        // Copies every extra of the broadcast, so the new activity gets the same result data.
        mainIntent.putExtras(intent)
        // Android needs this flag to start an activity from a non-activity context such as a
        // receiver.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(mainIntent)
    }

    private fun onCallDeclined(context: Context, intent: Intent) {
      val result = IncomingCallService.extractResult(intent)
      val call = result.call
      val isFromWebSocketConnection = call.isFromWebSocketConnection
      val isReactContextInitialized = MainApplication.instance.isReactContextInitialized
      Logger.d("onCallDeclined: isFromWebSocketConnection: $isFromWebSocketConnection isReactContextInitialized: $isReactContextInitialized")
      // If the call did not come over a WebSocket connection, or React is not ready, the decline
      // goes to the headless task. For example, WebSocket true with React not initialised starts
      // the service. Only when both are true is the event sent directly.
      if (!isFromWebSocketConnection || !isReactContextInitialized) {
        val declineIntent = Intent(context, DeclineCallTaskService::class.java)
        declineIntent.putExtras(intent)
        context.startService(declineIntent)
        // Takes the headless service's wake lock now, so the device stays awake while the task
        // starts.
        HeadlessJsTaskService.acquireWakeLockNow(context)
      } else {
        sendCallResultEvent(context, result)
      }
    }
  }

  companion object {
    /**
     * Stays null until initialize runs, so getInstance returns null before then.
     */
    private var instance: IncomingCallResultHandler? = null

    fun getInstance(): IncomingCallResultHandler? {
      return instance
    }

    /**
     * Repeated calls keep the first instance and ignore the new context.
     */
    fun initialize(context: Context) {
      if (instance == null) {
        instance = IncomingCallResultHandler(context)
      }
    }

    private fun sendCallResultEvent(context: Context, result: CallResult) {
      // The result is turned into a map first, and the event is sent only once the listener
      // reports a React context.
      val map = Arguments.fromBundle(result.toBundle())
      ReactInstanceManagerUtils.createReactContextIfNeeded(context, object: ReactInstanceManager.ReactInstanceEventListener {
        override fun onReactContextInitialized(context: ReactContext) {
          sendEvent(context, "FCMRingingEnded", map)
        }
      })
    }

    private fun sendEvent(context: ReactContext, eventName: String, params: WritableMap) {
      context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit(eventName, params)
    }
  }
}

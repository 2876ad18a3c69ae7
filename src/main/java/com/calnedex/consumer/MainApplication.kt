/*
 * Sets up the app process. After the navigation base class starts, it initializes the
 * incoming-call library and puts the app's own ringing helper into its service locator. It then
 * creates the call-result handler and passes it to setActivityCallbacks. It also gives React
 * Native one extra package with two native modules, for sound playback and background tasks.
 */
package com.calnedex.consumer

import com.calnedex.consumer.backgroundTasks.BackgroundTasksModule
import com.calnedex.consumer.notifications.IncomingCallResultHandler
import com.calnedex.consumer.soundPlayer.SoundPlayerModule
import com.calnedex.incomingcallhandler.IncomingCallHandler
import com.calnedex.incomingcallhandler.ServicesLocator
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.reactnativenavigation.NavigationApplication

class MainApplication: NavigationApplication() {
  companion object {
    val instance: MainApplication
      get() = NavigationApplication.instance as MainApplication
  }

  override fun onCreate() {
    super.onCreate()
    // Must run before the next line, because initialize is what sets up the ServicesLocator that
    // the next line reads.
    IncomingCallHandler.initialize(this)
    // The app's own ringtone rings for incoming calls instead of the system default.
    ServicesLocator.getInstance().setRingingHelper(IncomingRingingPlayer())
    IncomingCallResultHandler.initialize(this)
    // The non-null assertion throws if initialize on the line above left no instance.
    setActivityCallbacks(IncomingCallResultHandler.getInstance()!!)
  }

  override fun createAdditionalReactPackages(): List<ReactPackage> = listOf(object: ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(SoundPlayerModule(reactContext), BackgroundTasksModule(reactContext))
  })
}

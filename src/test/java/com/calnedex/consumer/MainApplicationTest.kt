/*
 * Robolectric tests of app start-up and of a call result that arrives at the main activity. The
 * first test checks that start-up installs the app's ringing helper and registers both native
 * modules. The second launches MainActivity with an answered call result. It then checks the
 * screen-on flag and the single event sent to JavaScript, with its result, caller name, call type
 * and conversation.
 */
package com.calnedex.consumer

import android.content.Intent
import android.os.Looper
import android.view.WindowManager
import com.calnedex.consumer.backgroundTasks.BackgroundTasksModule
import com.calnedex.consumer.soundPlayer.SoundPlayerModule
import com.calnedex.incomingcallhandler.ServicesLocator
import com.calnedex.incomingcallhandler.models.Call
import com.calnedex.incomingcallhandler.models.CallResult
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  /**
   * Starts the React context if needed with a listener that does nothing. It then runs the queued
   * main-looper work so that the context exists before it is read.
   */
  private fun reactContext(): ReactContext {
    ReactInstanceManagerUtils.createReactContextIfNeeded(MainApplication.instance) {}
    shadowOf(Looper.getMainLooper()).idle()
    return MainApplication.instance.reactNativeHost.reactInstanceManager.currentReactContext!!
  }

  @Test
  fun startsWithServicesAndModules() {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    assertTrue(ServicesLocator.getInstance().ringingHelper is IncomingRingingPlayer)
    val context = reactContext()
    assertNotNull(context.getNativeModule(SoundPlayerModule::class.java))
    assertNotNull(context.getNativeModule(BackgroundTasksModule::class.java))
  }

  @Test
  fun answeredCallReachesJavaScriptOnResume() {
    val call = Call(7, "Ann Lee", "", true, "#112233,#445566", "chan", "room", false, Date(), 30)
    val intent = Intent(MainApplication.instance, MainActivity::class.java)
      .putExtra("RESULT", CallResult(call, "answer"))
    // setup drives the activity through create, start and resume, so a result handed over before
    // onCreate has reached JavaScript by the time it returns.
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    // The result handler must have made the activity keep the screen on.
    assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    // Exactly one event must have been emitted; single throws if there are none or more than one.
    val (name, data) = reactContext().emittedEvents.single().let { it.first to it.second as ReadableMap }
    assertEquals("FCMRingingEnded", name)
    val map = data.toHashMap()
    assertEquals("answer", map["result"])
    assertEquals("Ann Lee", map["callerName"])
    assertEquals("video", map["callType"])
    assertEquals("chan", map["conversation"])
  }
}

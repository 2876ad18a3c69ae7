package com.calnedex.consumer

import android.os.Looper
import com.calnedex.consumer.backgroundTasks.BackgroundTasksModule
import com.calnedex.consumer.soundPlayer.SoundPlayerModule
import com.calnedex.incomingcallhandler.ServicesLocator
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  @Test
  fun startsWithServicesAndModules() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    assertTrue(ServicesLocator.getInstance().ringingHelper is IncomingRingingPlayer)
    ReactInstanceManagerUtils.createReactContextIfNeeded(activity) {}
    shadowOf(Looper.getMainLooper()).idle()
    val context = MainApplication.instance.reactNativeHost.reactInstanceManager.currentReactContext!!
    assertNotNull(context.getNativeModule(SoundPlayerModule::class.java))
    assertNotNull(context.getNativeModule(BackgroundTasksModule::class.java))
    println("MainActivity opened; modules: SoundPlayerModule, BackgroundTasksModule")
  }
}

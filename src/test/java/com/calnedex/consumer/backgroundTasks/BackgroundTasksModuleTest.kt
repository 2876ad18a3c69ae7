/*
 * Tests that BackgroundTasksModule starts BackgroundTaskService with the task's name, identifier
 * and timeout, and that the service then runs a headless JavaScript task with them. A startService
 * that throws must reject the promise with that exception.
 */
package com.calnedex.consumer.backgroundTasks

import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import com.calnedex.consumer.MainApplication
import com.calnedex.consumer.soundPlayer.RecordingPromise
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundTasksModuleTest {
  private val app = MainApplication.instance

  /**
   * Begins a task and checks the promise is still unsettled. It then replays the started intent
   * into a real BackgroundTaskService, runs the looper and returns the last task the React context
   * started.
   */
  private fun begin(timeout: Double?) = RecordingPromise().let { promise ->
    BackgroundTasksModule(ReactApplicationContext(app)).beginBackgroundTask("SyncTask", 7, timeout, promise)
    assertNull(promise.settled)
    val intent = shadowOf(app).nextStartedService
    assertEquals(BackgroundTaskService::class.java.name, intent.component!!.className)
    Robolectric.buildService(BackgroundTaskService::class.java, intent).create().startCommand(0, 1)
    shadowOf(Looper.getMainLooper()).idle()
    app.reactNativeHost.reactInstanceManager.currentReactContext!!.startedTasks.last()
  }

  @Test
  fun beginBackgroundTaskRunsHeadlessTask() {
    val task = begin(1500.0)
    assertEquals("SyncTask", task.taskKey)
    // The identifier 7 comes back as 7.0, because the JavaScript map holds numbers as doubles.
    assertEquals(7.0, task.data.toHashMap()["taskIdentifier"])
    assertEquals(1500L, task.timeout)
    // A null timeout arrives at the task as 0.
    assertEquals(0L, begin(null).timeout)
  }

  @Test
  fun startErrorRejects() {
    // getApplicationContext returns the wrapper itself, so a call made through the application
    // context still reaches the throwing startService.
    val refusing = object : ContextWrapper(app) {
      override fun getApplicationContext() = this
      override fun startService(service: Intent?): ComponentName = throw IllegalStateException("not allowed")
    }
    val promise = RecordingPromise()
    BackgroundTasksModule(ReactApplicationContext(refusing)).beginBackgroundTask("SyncTask", 7, null, promise)
    // The promise is rejected with the thrown exception itself.
    assertTrue(promise.settled is IllegalStateException)
  }
}

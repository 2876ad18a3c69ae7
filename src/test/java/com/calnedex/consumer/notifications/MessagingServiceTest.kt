/*
 * Robolectric tests of how MessagingService routes push data. Each test sets the app's process
 * importance, delivers a RemoteMessage and runs the main looper. It then checks which services
 * were started, which headless tasks ran and which events went to JavaScript. CONVERSATIONS
 * messages with JSON content start a fetch task in the background or emit a fetch event in the
 * foreground. Other messages go on as FCMNotificationReceived events.
 */
package com.calnedex.consumer.notifications

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.calnedex.akuhn.consumer.R
import com.calnedex.consumer.MainApplication
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val payload = """{"conversation":"c1","unread":3,"attributes":{"category":"chat"}}"""
  /**
   * Expected task and event data: each payload value as a string, so the number 3 becomes "3" and
   * the nested object becomes its JSON text.
   */
  private val keysAsStrings = mapOf("conversation" to "c1", "unread" to "3", "attributes" to """{"category":"chat"}""")

  /**
   * Only importance differs: IMPORTANCE_FOREGROUND when foreground, otherwise IMPORTANCE_CACHED,
   * for a single process named after the package.
   */
  private fun receive(foreground: Boolean, vararg data: Pair<String, String>) {
    val info = RunningAppProcessInfo().apply {
      processName = app.packageName
      importance = if (foreground) RunningAppProcessInfo.IMPORTANCE_FOREGROUND else RunningAppProcessInfo.IMPORTANCE_CACHED
    }
    shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(info))
    val service = Robolectric.buildService(MessagingService::class.java).create().get()
    service.onMessageReceived(RemoteMessage.Builder("x@gcm").setData(mapOf(*data)).build())
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun react(): ReactContext = MainApplication.instance.reactNativeHost.reactInstanceManager.currentReactContext!!
  /**
   * Each emitted event as a pair of its name and its data turned into a HashMap.
   */
  private fun events() = react().emittedEvents.map { it.first to (it.second as WritableMap).toHashMap() }

  @Test
  fun conversationsMessageInBackgroundStartsFetchTask() {
    // The group is upper-case here and lower-case in the foreground test, and both match, so the
    // group is compared without regard to case.
    receive(false, "group" to "CONVERSATIONS", "content" to payload)
    val intent = shadowOf(app).nextStartedService
    assertEquals(FetchConversationTaskService::class.java.name, intent.component!!.className)
    Robolectric.buildService(FetchConversationTaskService::class.java, intent).create().startCommand(0, 1)
    shadowOf(Looper.getMainLooper()).idle()
    val task = react().startedTasks.single()
    assertEquals("FetchConversationsTask", task.taskKey)
    assertEquals(keysAsStrings, task.data.toHashMap())
    // The background path also emits FCMNotificationReceived and no other event.
    assertEquals(listOf("FCMNotificationReceived"), events().map { it.first })
  }

  @Test
  fun conversationsMessageInForegroundEmitsFetchEvent() {
    receive(true, "group" to "conversations", "content" to payload)
    // In the foreground no service is started; the payload goes out as FetchConversationEvent
    // instead.
    assertNull(shadowOf(app).nextStartedService)
    assertEquals(keysAsStrings, events().single { it.first == "FetchConversationEvent" }.second)
  }

  @Test
  fun otherMessagesReachPushLibrary() {
    receive(false, "group" to "NEWS", "content" to payload)
    // Content that is not JSON falls back to the generic path, even in the CONVERSATIONS group.
    receive(false, "group" to "CONVERSATIONS", "content" to "not json")
    assertNull(shadowOf(app).nextStartedService)
    assertEquals(
      listOf(mapOf("group" to "NEWS", "content" to payload), mapOf("group" to "CONVERSATIONS", "content" to "not json")),
      events().map { assertEquals("FCMNotificationReceived", it.first); it.second })
    // Delivering a message also makes sure the "default" notification channel exists, named from
    // the default_channel string.
    val channel = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel("default")
    assertEquals(app.getString(R.string.default_channel), channel.name)
  }
}

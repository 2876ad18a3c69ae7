/*
 * Robolectric tests of the incoming-call flow through IncomingCallService. A call arrives as a
 * push or as a local "ActionIncomingCall" broadcast. The started service then posts a foreground
 * notification with Answer and Decline actions and plays the ringing sound. The tests check how
 * the ring ends: by timeout, by a missed push for the same channel, by either action, or by an
 * "ActionCallResult" broadcast. Robolectric only records service starts, so each step that starts
 * the service again is followed by deliverNext.
 */
package com.calnedex.incomingcallhandler

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.calnedex.consumer.MainActivity
import com.calnedex.consumer.MainApplication
import com.calnedex.consumer.ReactInstanceManagerUtils
import com.calnedex.consumer.notifications.DeclineCallTaskService
import com.calnedex.consumer.soundPlayer.SoundPlayer
import com.calnedex.consumer.soundPlayer.SoundPlayersManager
import com.calnedex.incomingcallhandler.models.Call
import com.calnedex.incomingcallhandler.models.CallResult
import com.facebook.react.bridge.ReadableMap
import com.landatro.library.IntentsUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
  @Before
  fun setUp() = restartApp()

  /**
   * The push payload of a missed voip call; only its channel varies, so the tests can check that
   * the channel must match the ringing call's ("ch1").
   */
  private fun missed(channel: String) =
    mapOf("channel" to channel, "attributes" to mapOf("category" to "voip", "status" to "missed"))

  /**
   * Hands the recorded IncomingCallService intent to the controller already running, with start id
   * 2 after the first start.
   */
  private fun ServiceController<IncomingCallService>.deliverNext() =
    withIntent(nextStarted(IncomingCallService::class.java)).startCommand(0, 2)

  /**
   * Reads the player's private mediaPlayer by reflection. A missing player or a null MediaPlayer
   * gives null, and null == true is false.
   */
  private fun ringing() = SoundPlayersManager.get("IncomingRingingPlayer")?.let {
    (SoundPlayer::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(it) as MediaPlayer?)?.isPlaying
  } == true

  /**
   * Ended means all four hold: the service stopped itself, it left the foreground, the ring is
   * silent, and CallsManager holds no ringing call.
   */
  private fun stopped(c: ServiceController<IncomingCallService>) =
    shadowOf(c.get()).run { isStoppedBySelf && isForegroundStopped } && !ringing() && CallsManager.getInstance().ringingCall == null

  @Test
  fun callPushRingsWithNotificationUntilTimeout() {
    push(call())
    val service = startCallService()
    val notification = shadowOf(service.get()).lastForegroundNotification!!
    assertEquals("Ann Lee", notification.extras.getString("android.title"))
    assertEquals("Incoming video call", notification.extras.getString("android.text"))
    assertEquals(listOf("Answer", "Decline"), notification.actions.map { it.title.toString() })
    assertTrue(ringing())
    // Still ringing at 29 seconds but stopped after one more, so the timeout falls between 29 and
    // 30 seconds of looper time.
    looper.idleFor(Duration.ofSeconds(29))
    assertTrue(ringing())
    looper.idleFor(Duration.ofSeconds(1))
    assertTrue(stopped(service))
  }

  @Test
  fun missedCallPushEndsOnlyItsChannel() {
    push(call())
    val service = startCallService()
    push(missed("other"))
    service.deliverNext()
    assertTrue(ringing())
    // A missed push for another channel leaves the call ringing and the service running.
    assertFalse(shadowOf(service.get()).isStoppedBySelf)
    push(missed("ch1"))
    service.deliverNext()
    assertTrue(stopped(service))
  }

  @Test
  fun answerAndDeclineActionsReachResultHandler() {
    push(call())
    var service = startCallService()
    // Index 0 is Answer, by the order asserted in callPushRingsWithNotificationUntilTimeout.
    shadowOf(service.get()).lastForegroundNotification!!.actions[0].actionIntent.send()
    service.deliverNext()
    looper.idle()
    assertTrue(stopped(service))
    val main = shadowOf(app).nextStartedActivity
    assertEquals(MainActivity::class.java.name, main.component!!.className)
    assertEquals("answer", main.getParcelableExtra<CallResult>("RESULT")!!.result)

    push(call())
    service = startCallService()
    shadowOf(service.get()).lastForegroundNotification!!.actions[1].actionIntent.send()
    service.deliverNext()
    looper.idle()
    assertTrue(stopped(service))
    // Decline starts DeclineCallTaskService, which is only recorded; building it here runs its
    // headless task, and looper.idle lets the React context finish creation.
    Robolectric.buildService(DeclineCallTaskService::class.java, nextStarted(DeclineCallTaskService::class.java))
      .create().startCommand(0, 1)
    looper.idle()
    val task = MainApplication.instance.reactNativeHost.reactInstanceManager.currentReactContext!!.startedTasks.single()
    assertEquals("DeclineCallTask", task.taskKey)
    val data = task.data.toHashMap()
    // contactId comes back as 7.0 because bridge maps hold numbers as doubles.
    assertEquals(listOf("decline", "Ann Lee", "ch1", "RM1", 7.0, "video"),
      listOf("result", "callerName", "conversation", "roomSid", "contactId", "callType").map { data[it] })
  }

  @Test
  fun outdatedCallAndCallWhileInCallAreIgnored() {
    // A past date makes the call outdated: no notification and no ring.
    push(call() + ("date" to "2020-01-01T00:00:00.000Z"))
    assertNull(shadowOf(startCallService().get()).lastForegroundNotification)
    assertFalse(ringing())

    // With the in-call state set, a new call is dropped before CallsManager keeps it as ringing;
    // the state is cleared again at the end.
    IntentsUtils.sendInCallStateChangedBroadcast(app, true)
    looper.idle()
    push(call())
    assertNull(shadowOf(startCallService().get()).lastForegroundNotification)
    assertFalse(ringing())
    assertNull(CallsManager.getInstance().ringingCall)
    IntentsUtils.sendInCallStateChangedBroadcast(app, false)
    looper.idle()
  }

  private fun webSocketCall(extras: Bundle = Bundle().apply {
    putDouble("contactId", 7.0)
    // Only String values of call() are copied; contactId goes in separately as a double.
    call().forEach { (k, v) -> if (v is String) putString(k, v) }
  }): ServiceController<IncomingCallService> {
    LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ActionIncomingCall").putExtras(extras))
    // The broadcast must be delivered before the service is started and checked.
    looper.idle()
    return startCallService()
  }

  @Test
  fun webSocketCallRingsAndEndsByCallResultBroadcast() {
    val sent = Call(JSONObject(call()), true)
    val service = webSocketCall(sent.toBundle())
    assertEquals(sent, CallsManager.getInstance().ringingCall)
    assertEquals("Ann Lee", shadowOf(service.get()).lastForegroundNotification!!.extras.getString("android.title"))
    assertTrue(ringing())
    LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ActionCallResult").putExtra("channel", "ch1"))
    looper.idle()
    service.deliverNext()
    assertTrue(stopped(service))
  }

  @Test
  fun webSocketCallDeclinedWithReactUpEmitsRingingEnded() {
    // With React already up, Decline emits FCMRingingEnded to JavaScript instead of starting
    // DeclineCallTaskService.
    ReactInstanceManagerUtils.createReactContextIfNeeded(app) {}
    looper.idle()
    val service = webSocketCall()
    shadowOf(service.get()).lastForegroundNotification!!.actions[1].actionIntent.send()
    service.deliverNext()
    looper.idle()
    val event = MainApplication.instance.reactNativeHost.reactInstanceManager.currentReactContext!!.emittedEvents.single()
    assertEquals("FCMRingingEnded", event.first)
    assertEquals("decline", (event.second as ReadableMap).toHashMap()["result"])
    // Drains every recorded service start until nextStartedService gives null.
    assertTrue(generateSequence { shadowOf(app).nextStartedService }.none { it.component?.className == DeclineCallTaskService::class.java.name })
  }
}

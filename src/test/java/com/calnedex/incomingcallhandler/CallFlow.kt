/*
 * Shared helpers for the call-flow tests: they reset the app, build call payloads, deliver them as
 * CONVERSATIONS push messages, and start IncomingCallService from the intent the app queued. Tests
 * call restartApp first, then push, then startCallService, because the service is built from the
 * next started intent for it.
 */
package com.calnedex.incomingcallhandler

import android.content.Intent
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import com.calnedex.consumer.MainApplication
import com.calnedex.consumer.notifications.IncomingCallResultHandler
import com.calnedex.consumer.notifications.MessagingService
import com.calnedex.consumer.soundPlayer.SoundPlayersManager
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer

internal val app get() = RuntimeEnvironment.getApplication()
internal val looper get() = shadowOf(Looper.getMainLooper())

/** Singletons from an earlier test hold that test's application: start the app's services afresh. */
internal fun restartApp() {
  // Media reports a length of one hour, so the ringtone keeps playing for the whole test.
  ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
  SoundPlayersManager.remove("IncomingRingingPlayer")
  CallsManager.getInstance().ringingCall = null
  // Clears each static singleton field by reflection, so the onCreate below builds new ones tied
  // to this test's application.
  listOf(LocalBroadcastManager::class.java to "mInstance", ServicesLocator::class.java to "instance",
    IncomingCallResultHandler::class.java to "instance").forEach { (c, f) ->
    c.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
  }
  (app as MainApplication).onCreate()
}

/**
 * The defaults give a video call on channel ch1 with no caller image, so no image load starts.
 */
internal fun call(channel: String = "ch1", name: String = "Ann Lee", image: String = "") = mapOf("contactId" to 7, "callerName" to name, "callerImage" to image,
  "callType" to "video", "color" to "#112233,#445566", "conversation" to channel, "roomSid" to "RM1")

internal fun push(content: Map<String, Any>) =
  Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(
    RemoteMessage.Builder("x@gcm").setData(mapOf("group" to "CONVERSATIONS", "content" to JSONObject(content).toString())).build())

/**
 * Skips started intents for other services until one for cls appears; first throws
 * NoSuchElementException if the queue runs out.
 */
internal fun nextStarted(cls: Class<*>): Intent =
  generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == cls.name }

internal fun startCallService(): ServiceController<IncomingCallService> =
  Robolectric.buildService(IncomingCallService::class.java, nextStarted(IncomingCallService::class.java)).create().startCommand(0, 1)

/*
 * Robolectric tests of the incoming call screen opened from the ringing notification. Each test
 * restarts the app, pushes a call and starts IncomingCallService. It then binds the screen to that
 * service and builds the activity from the notification's content intent. The tests check the
 * caller name, call type, gradient colours and button placement. They check that decline finishes
 * the screen, clears the ringing call, stops the service and starts DeclineCallTaskService with a
 * decline result. They also check that a second call's screen acts on that call, and how the
 * caller image shows.
 */
package com.calnedex.incomingcallhandler

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.calnedex.consumer.notifications.DeclineCallTaskService
import com.calnedex.incomingcallhandler.models.CallResult
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IncomingCallActivityTest {
  @Before
  fun setUp() = restartApp()

  /** Rings [content] and opens the call screen from its notification, bound to the ringing service. */
  private fun openScreen(content: Map<String, Any>): Pair<ServiceController<IncomingCallService>, IncomingCallActivity> {
    push(content)
    val service = startCallService()
    // Makes bindService hand the screen the real service's binder, so the screen's connection
    // receives an IncomingCallServiceOwner.
    shadowOf(app).setComponentNameAndServiceForBindService(
      ComponentName(app, IncomingCallService::class.java), service.get().onBind(null))
    // The notification's content intent carries the call, so the activity is built from it just as
    // a tap would open it.
    val intent = shadowOf(shadowOf(service.get()).lastForegroundNotification!!.contentIntent).savedIntent
    val activity = Robolectric.buildActivity(IncomingCallActivity::class.java, intent).setup().get()
    looper.idle()
    // Removing that entry means later nextStarted calls see only intents that are new.
    nextStarted(IncomingCallService::class.java) // Robolectric lists the screen's bindService as started
    return service to activity
  }

  private fun IncomingCallActivity.click(id: Int) {
    findViewById<View>(id)!!.performClick()
    looper.idle()
  }

  @Test
  fun opensFromNotificationAndDeclineClosesIt() {
    val (service, activity) = openScreen(call())
    assertEquals("Ann Lee", activity.findViewById<TextView>(R.id.callerName)!!.text.toString())
    assertEquals("Incoming video call", activity.findViewById<TextView>(R.id.callType)!!.text.toString())
    val initials = activity.findViewById<ImageView>(R.id.callerImage)!!.drawable as InitialsDrawable
    // The two parts of the colour string become the initials gradient.
    assertArrayEquals(intArrayOf(Color.parseColor("#112233"), Color.parseColor("#445566")), initials.colors)
    val screen = activity.resources.displayMetrics
    val buttons = listOf(R.id.acceptButton, R.id.declineButton).map { activity.findViewById<Button>(it)!! }
    assertEquals(listOf("Answer", "Decline"), buttons.map { it.text.toString() })
    for (button in buttons) {
      val xy = IntArray(2).also(button::getLocationOnScreen)
      // Each button must be laid out with a height and must lie fully inside the screen.
      assertTrue(button.height > 0 && xy[1] + button.height <= screen.heightPixels && xy[0] + button.width <= screen.widthPixels)
    }

    activity.click(R.id.declineButton)
    assertTrue(activity.isFinishing)
    // Decline clears the ringing call, and the service stops itself.
    assertNull(CallsManager.getInstance().ringingCall)
    assertTrue(shadowOf(service.get()).isStoppedBySelf)
    assertEquals("decline", nextStarted(DeclineCallTaskService::class.java).getParcelableExtra<CallResult>("RESULT")!!.result)
  }

  @Test
  fun secondCallScreenShowsAndDeclinesThatCall() {
    // Answering the first call ends its ringing, so the second push on ch2 rings and opens a fresh
    // screen.
    openScreen(call()).second.click(R.id.acceptButton)
    val activity = openScreen(call("ch2", "Bo Ray")).second
    assertEquals("Bo Ray", activity.findViewById<TextView>(R.id.callerName)!!.text.toString())
    activity.click(R.id.declineButton)
    val result = nextStarted(DeclineCallTaskService::class.java).getParcelableExtra<CallResult>("RESULT")!!
    // The result names the second call's caller and channel, not the first call's.
    assertEquals(listOf("decline", "Bo Ray", "ch2"), listOf(result.result, result.call.callerName, result.call.channel))
  }

  @Test
  fun callerImageShowsRoundAndFailedImageLeavesInitials() {
    // Android creates the manifest's providers before the app starts; Robolectric leaves that to the host.
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    // An 8 by 8 PNG in the cache directory serves as an image that loads through a file URL.
    val png = File(app.cacheDir, "caller.png")
    png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val shown = { url: String ->
      val activity = openScreen(call(image = url)).second
      val view = activity.findViewById<ImageView>(R.id.callerImage)!!
      // Picasso decodes on its own threads and hands the result to the main looper after a delay.
      for (i in 1..80) if (view.drawable is InitialsDrawable) { Thread.sleep(25); looper.idleFor(Duration.ofMillis(250)) }
      view.drawable.also { activity.click(R.id.declineButton) }
    }
    // A loaded image replaces the initials with a rounded bitmap.
    assertTrue(shown(png.toURI().toString()) is RoundedBitmapDrawable)
    // A missing file makes the load fail, and the error drawable is the initials.
    assertTrue(shown(File(app.cacheDir, "missing.png").toURI().toString()) is InitialsDrawable)
  }
}

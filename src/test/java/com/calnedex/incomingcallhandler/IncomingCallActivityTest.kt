package com.calnedex.incomingcallhandler

import android.content.ComponentName
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.calnedex.consumer.notifications.DeclineCallTaskService
import com.calnedex.incomingcallhandler.models.CallResult
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IncomingCallActivityTest {
  @Test
  fun opensFromNotificationAndDeclineClosesIt() {
    restartApp()
    push(call())
    val service = startCallService()
    shadowOf(app).setComponentNameAndServiceForBindService(
      ComponentName(app, IncomingCallService::class.java), service.get().onBind(null))
    val content = shadowOf(shadowOf(service.get()).lastForegroundNotification!!.contentIntent).savedIntent
    val activity = Robolectric.buildActivity(IncomingCallActivity::class.java, content).setup().get()
    looper.idle()

    assertEquals("Ann Lee", activity.findViewById<TextView>(R.id.callerName)!!.text.toString())
    assertEquals("Incoming video call", activity.findViewById<TextView>(R.id.callType)!!.text.toString())
    val initials = activity.findViewById<ImageView>(R.id.callerImage)!!.drawable as InitialsDrawable
    assertArrayEquals(intArrayOf(Color.parseColor("#112233"), Color.parseColor("#445566")), initials.colors)

    activity.findViewById<android.view.View>(R.id.declineButton)!!.performClick()
    looper.idle()
    assertTrue(activity.isFinishing)
    assertNull(CallsManager.getInstance().ringingCall)
    assertTrue(shadowOf(service.get()).isStoppedBySelf)
    assertEquals("decline", nextStarted(DeclineCallTaskService::class.java).getParcelableExtra<CallResult>("RESULT")!!.result)
  }
}

/*
 * Builds the foreground notification for an incoming call. It first makes sure the channel exists
 * on API 26 and above, then shows the caller name as the title and audio or video text. Tapping
 * the notification opens IncomingCallActivity with the Call. The answer and decline actions are
 * PendingIntents to IncomingCallService that carry a CallResult of "answer" or "decline" with
 * action "ActionCallResult".
 */
package com.calnedex.incomingcallhandler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calnedex.incomingcallhandler.internal.Preconditions;
import com.calnedex.incomingcallhandler.models.Call;
import com.calnedex.incomingcallhandler.models.CallResult;

@SuppressWarnings("WeakerAccess")
public class NotificationCreator {
    public Notification create(final Context context, final Call call) {
        // Runs on every call; creating a channel that already exists with the same values does
        // nothing on Android.
        createNotificationChannel(context);

        final String callerName = call.getCallerName();
        final int textId = call.isVideo() ? R.string.incoming_video_notification_text : R.string.incoming_audio_notification_text;
        final String text = context.getString(textId);
        final String answerText = context.getString(R.string.incoming_call_notification_answer);
        final String declineText = context.getString(R.string.incoming_call_notification_decline);

        // This channel id must match the one registered in createNotificationChannel.
        return new NotificationCompat.Builder(context, "com.calnedex.incomingcallhandler.ONGOING")
                .setSmallIcon(R.drawable.ic_call_black_24dp)
                .setContentTitle(callerName)
                .setContentText(text)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(getContentIntent(context, call))
                .addAction(R.drawable.ic_call_black_24dp, answerText, getAnswerIntent(context, call))
                .addAction(R.drawable.ic_call_end_black_24dp, declineText, getDeclineIntent(context, call))
                .setAutoCancel(false)
                .build();
    }

    private static void createNotificationChannel(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Preconditions.checkNotNull("NotificationManager", notificationManager);

            final CharSequence name = context.getString(R.string.incoming_call_notification_channel);
            final NotificationChannel notificationChannel = new NotificationChannel("com.calnedex.incomingcallhandler.ONGOING", name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private static PendingIntent getContentIntent(final Context context, final Call call) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // tap opens the activity with the newest call.
        return PendingIntent.getActivity(context, 0, getIntentHelper().createCallIntent(context, IncomingCallActivity.class, call), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getAnswerIntent(final Context context, final Call call) {
        // Separate request codes 1 and 2 matter. Both intents target the same service with the
        // same action, and PendingIntent matching ignores extras, so a shared code would let
        // decline overwrite answer's result.
        return getResultIntent(context, call, "answer", 1);
    }

    private static PendingIntent getDeclineIntent(final Context context, final Call call) {
        return getResultIntent(context, call, "decline", 2);
    }

    private static PendingIntent getResultIntent(final Context context, final Call call, final String result, final int requestCode) {
        final CallResult callResult = new CallResult(call, result);

        final Intent resultIntent = getIntentHelper().createCallResultIntent(context, IncomingCallService.class, callResult);
        // The action is part of the intent identity that PendingIntent matching uses, along with
        // the target class and request code.
        resultIntent.setAction("ActionCallResult");

        return PendingIntent.getService(context, requestCode, resultIntent, getDefaultActionFlags());
    }

    private static IntentHelper getIntentHelper() {
        return ServicesLocator.getInstance().getIntentHelper();
    }

    private static int getDefaultActionFlags() {
        // FLAG_ONE_SHOT lets each action fire once, and FLAG_UPDATE_CURRENT refreshes its
        // CallResult for the current call.
        return PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
    }
}

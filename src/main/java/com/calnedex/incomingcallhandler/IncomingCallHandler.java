package com.calnedex.incomingcallhandler;

import android.content.Context;
import android.content.Intent;

import com.calnedex.incomingcallhandler.models.Call;

/**
 * Entry point: hands incoming calls and their ends to IncomingCallService.
 */
public final class IncomingCallHandler {
    /**
     * Ringing time in seconds for calls that carry no timeout.
     */
    public static final long DEFAULT_TIMEOUT_TIME = 30;

    private IncomingCallHandler() {
    }

    public static void initialize(final Context context) {
        ServicesLocator.initialize(context.getApplicationContext());
    }

    public static void onIncomingCall(final Context context, final Call call) {
        start(context, getIntentHelper().createCallIntent(context, IncomingCallService.class, call));
    }

    /* Ends the ringing call of that channel as "missed" */
    public static void onEndCall(final Context context, final String channel) {
        start(context, getIntentHelper().createCallResultIntent(context, IncomingCallService.class, channel, "missed"));
    }

    private static void start(final Context context, final Intent intent) {
        ServicesLocator.getInstance().getIntentSender().startService(context, intent);
    }

    private static IntentHelper getIntentHelper() {
        return ServicesLocator.getInstance().getIntentHelper();
    }
}

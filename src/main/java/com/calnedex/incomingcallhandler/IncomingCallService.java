/*
 * Creates an IncomingCallServiceOwner when the service is created, returns it as the binder for
 * the call screen, and routes each start intent to it according to the intent's extras. Static
 * helpers read calls and results from intents through the locator's IntentHelper. onDestroy tells
 * the owner before the service goes away.
 */
package com.calnedex.incomingcallhandler;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calnedex.incomingcallhandler.models.Call;
import com.calnedex.incomingcallhandler.models.CallResult;

/**
 * Hosts the IncomingCallServiceOwner, which rings a call until its result.
 */
public class IncomingCallService extends Service {
    private IncomingCallServiceOwner owner;

    public static Call extractCall(final Intent intent) {
        return getIntentHelper().extractCall(intent);
    }

    public static CallResult extractResult(final Intent intent) {
        return getIntentHelper().extractResult(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        owner = new IncomingCallServiceOwner(this);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return owner;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A restarted service gets a null intent: nothing to do.
        if (intent == null) return START_NOT_STICKY;
        final IntentHelper helper = getIntentHelper();
        final String channel = helper.extractChannel(intent);
        // The order matters: a full RESULT extra wins, then a channel with a result value (as
        // IncomingCallHandler.onEndCall asks for with "missed"), and then a new CALL. An intent
        // that matches none of these is ignored.
        if (intent.hasExtra("RESULT")) {
            owner.onCallResult(this, extractResult(intent));
        } else if (channel != null) {
            owner.onCallResult(this, channel, helper.extractResultValue(intent));
        } else if (intent.hasExtra("CALL")) {
            owner.onCallReceived(intent);
        }
        // Not sticky, so the system does not recreate the service just to hand it a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        owner.onDestroy();
        super.onDestroy();
    }

    private static IntentHelper getIntentHelper() {
        return ServicesLocator.getInstance().getIntentHelper();
    }
}

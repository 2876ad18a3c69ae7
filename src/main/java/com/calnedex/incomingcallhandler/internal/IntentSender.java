package com.calnedex.incomingcallhandler.internal;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the service intents that IntentHelper builds; swap it for a double in tests.
 */
public class IntentSender {

    public void startService(final Context context, final Intent intent) {
        context.startService(intent);
    }
}

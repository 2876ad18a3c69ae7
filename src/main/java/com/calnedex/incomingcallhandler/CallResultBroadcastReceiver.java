/*
 * Base receiver for call-result broadcasts. onReceive reads a CallResult from the intent with
 * IncomingCallService.extractResult and passes it, together with the context and the intent, to
 * the subclass's onCallResult.
 */
package com.calnedex.incomingcallhandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnedex.incomingcallhandler.models.CallResult;

/**
 * Receives result broadcasts; those without a RESULT extra are dropped.
 */
public abstract class CallResultBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final CallResult result = IncomingCallService.extractResult(intent);
        if (result != null) onCallResult(context, intent, result);
    }

    public abstract void onCallResult(Context context, Intent intent, CallResult callResult);
}

/*
 * Turns two local broadcast actions into IncomingCallHandler calls. An incoming-call broadcast
 * becomes a Call built from the intent extras and is passed to onIncomingCall. A call-result
 * broadcast passes its "channel" extra to onEndCall. Nothing is delivered until the constructor
 * has registered the receivers with LocalBroadcastManager.
 */
package com.calnedex.incomingcallhandler.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.calnedex.incomingcallhandler.IncomingCallHandler;
import com.calnedex.incomingcallhandler.models.Call;

public class IncomingCallListener {

    /**
     * Every construction registers two more receivers, so each extra instance makes a matching
     * broadcast be handled one more time.
     */
    public IncomingCallListener(Context applicationContext) {
        IntentFilter incomingCallFilter = new IntentFilter("ActionIncomingCall");
        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(new IncomingCallBroadcastReceiver(), incomingCallFilter);

        IntentFilter callResultFilter = new IntentFilter("ActionCallResult");
        LocalBroadcastManager.getInstance(applicationContext)
                .registerReceiver(new IncomingCallBroadcastReceiver(), callResultFilter);
    }

    private static final class IncomingCallBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so an intent without an
            // action is dropped here.
            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "ActionIncomingCall":

                    Call call = new Call(intent.getExtras(), true);
                    IncomingCallHandler.onIncomingCall(context, call);
                    break;

                case "ActionCallResult":

                    String channel = intent.getStringExtra("channel");

                    IncomingCallHandler.onEndCall(context, channel);
            }
        }
    }
}

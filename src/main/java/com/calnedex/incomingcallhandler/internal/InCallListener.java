package com.calnedex.incomingcallhandler.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public interface InCallListener {

    /**
     * Returns true while a call is running, otherwise false.
     */
    boolean isInCall();

    /**
     * Keeps track of the call state reported through local broadcasts.
     */
    final class InCallListenerImpl implements InCallListener {

        /**
         * Starts false and stays false until the first 'IN_CALL' broadcast arrives; only the
         * receiver below changes it.
         */
        private boolean inCall;

        /**
         * Initialize a BroadcastReceiver for listening 'IN_CALL' actions.
         * After getting the intents, the call state is updated from the 'IS_IN_CALL' extra.
         */
        public InCallListenerImpl(Context applicationContext) {
            IntentFilter filter = new IntentFilter("IN_CALL");
            // A local broadcast only reaches receivers in this process, so call state has to be
            // sent through LocalBroadcastManager to be seen here.
            LocalBroadcastManager.getInstance(applicationContext)
                    .registerReceiver(new InCallReceiver(), filter);
        }

        @Override
        public boolean isInCall() {
            return inCall;
        }

        private void setInCall(boolean inCall) {
            this.inCall = inCall;
            Logger.d("InCall: " + inCall);
        }

        private class InCallReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing 'IS_IN_CALL' extra counts as false, so a bare 'IN_CALL' broadcast
                // clears the call state.
                final boolean isInCall = intent.getBooleanExtra("IS_IN_CALL", false);
                InCallListenerImpl.this.setInCall(isInCall);
            }
        }
    }
}

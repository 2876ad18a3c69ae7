package com.calnedex.incomingcallhandler;

import com.calnedex.incomingcallhandler.models.Call;

/**
 * Holds the call that is ringing now, if any.
 */
public final class CallsManager {
    private static final CallsManager INSTANCE = new CallsManager();

    private Call ringingCall;

    private CallsManager() {
    }

    public static CallsManager getInstance() {
        return INSTANCE;
    }

    public Call getRingingCall() {
        return ringingCall;
    }

    public void setRingingCall(final Call call) {
        this.ringingCall = call;
    }

    /* Outdated calls, and calls while the user is in one, are not rung */
    public boolean shouldIgnoreCall(final Call call) {
        return call.isOutdatedCall() || ServicesLocator.getInstance().getInCallListener().isInCall();
    }
}

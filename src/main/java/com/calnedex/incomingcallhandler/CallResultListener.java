/*
 * Callback that receives a call's CallResult; the call screen registers one to close itself.
 */
package com.calnedex.incomingcallhandler;

import com.calnedex.incomingcallhandler.models.CallResult;

public interface CallResultListener {
    void onCallResult(CallResult result);
}

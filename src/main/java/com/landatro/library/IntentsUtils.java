/*
 * Sends the in-call flag as an app-local broadcast with action IN_CALL and boolean extra
 * IS_IN_CALL; the result is true when at least one receiver matched.
 */
package com.landatro.library;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class IntentsUtils {

  public static boolean sendInCallStateChangedBroadcast(Context context, boolean isInCall) {
    Intent intent = new Intent();
    intent.setAction("IN_CALL");
    intent.putExtra("IS_IN_CALL", isInCall);
    return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}

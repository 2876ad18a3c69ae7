/*
 * Static wrappers over android.util.Log that put every debug and error message under the
 * IncomingCallHandler tag, so the library's logs can be filtered together.
 */
package com.calnedex.incomingcallhandler.internal;

import android.util.Log;

/**
 * Logs under one fixed tag.
 */
public final class Logger {
    private static final String TAG = "IncomingCallHandler";

    private Logger() {
    }

    public static void d(final String message) {
        Log.d(TAG, message);
    }

    public static void e(final String message) {
        Log.e(TAG, message);
    }

    public static void e(final String message, final Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}

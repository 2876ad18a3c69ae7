/*
 * Holds one process-wide instance that hands out the library's shared collaborators. initialize
 * must run first with a non-null context, and until it does getInstance returns null. The
 * constructor builds the two call listeners from that context right away. The ringtone provider,
 * ringing helper, notification creator and intent helpers are made on first request and reused
 * after that. setRingingHelper lets a caller replace the ringing helper that getRingingHelper
 * hands out.
 */
package com.calnedex.incomingcallhandler;

import android.content.Context;

import com.calnedex.incomingcallhandler.internal.InCallListener;
import com.calnedex.incomingcallhandler.internal.IncomingCallListener;
import com.calnedex.incomingcallhandler.internal.IntentSender;
import com.calnedex.incomingcallhandler.internal.Preconditions;

/**
 * Service locator implementation.
 *
 */
public final class ServicesLocator {
    private static ServicesLocator instance;

    private RingtoneProvider ringtoneProvider;
    private RingingHelper ringingHelper;
    private IntentSender intentSender;
    private IntentHelper intentHelper;
    private NotificationCreator notificationCreator;
    private InCallListener inCallListener;
    private IncomingCallListener incomingCallListener;

    static void initialize(Context context) {
        Preconditions.checkNotNull("context", context);
        // Later calls are ignored, so the listeners keep the context from the first call.
        if (!isInitialized()) {
            instance = new ServicesLocator(context);
        }
    }

    /**
     * @return a {@link ServicesLocator} singleton instance
     */
    public static ServicesLocator getInstance() {
        // Returns null before initialize, so a caller such as RingingHelper's provider lookup
        // would throw NullPointerException then.
        return instance;
    }

    /**
     * Checks whether the singleton instance has been created.
     *
     * @return true if it has been initialized, false otherwise
     */
    static boolean isInitialized() {
        return instance != null;
    }

    private ServicesLocator(Context context) {
        Preconditions.checkNotNull("context", context);
        inCallListener = new InCallListener.InCallListenerImpl(context);
        incomingCallListener = new IncomingCallListener(context);
    }

    public RingtoneProvider getRingtoneProvider() {
        if (ringtoneProvider == null) {
            ringtoneProvider = new RingtoneProvider();
        }
        return ringtoneProvider;
    }

    public void setRingingHelper(RingingHelper ringingHelper) {
        // Passing null makes the next getRingingHelper call create a new default helper.
        this.ringingHelper = ringingHelper;
    }

    public RingingHelper getRingingHelper() {
        if (ringingHelper == null) {
            ringingHelper = new RingingHelper();
        }
        return ringingHelper;
    }

    public NotificationCreator getNotificationCreator() {
        if (notificationCreator == null) {
            notificationCreator = new NotificationCreator();
        }
        return notificationCreator;
    }

    public IntentSender getIntentSender() {
        if (intentSender == null) {
            intentSender = new IntentSender();
        }
        return intentSender;
    }

    public IntentHelper getIntentHelper() {
        if (intentHelper == null) {
            intentHelper = new IntentHelper();
        }
        return intentHelper;
    }

    /**
     * Unlike the other getters, this creates nothing and returns the listener built in the
     * constructor.
     */
    public InCallListener getInCallListener() {
        return inCallListener;
    }
}

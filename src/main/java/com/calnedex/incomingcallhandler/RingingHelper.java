package com.calnedex.incomingcallhandler;

import android.content.Context;
import android.media.Ringtone;

import com.calnedex.incomingcallhandler.internal.Logger;
import com.calnedex.incomingcallhandler.internal.Preconditions;

/**
 * Helper class responsible for handling incoming call ringtone.
 *
 */
public class RingingHelper {
    private Ringtone ringtone;

    /**
     * Starts ringing. Make sure to stop it after the call is handled.
     *
     * @param context context needed to obtain the ringtone
     */
    public void ring(Context context) {
        Preconditions.checkNotNull("context", context);
        // Stop any earlier ringtone first; otherwise a second ring() would overwrite the only
        // reference and leave the old one playing with no way to stop it.
        stop();
        ringtone = getRingtoneProvider().provideRingtone(context);
        // The provider does no null check, so a missing ringtone is only logged.
        if (ringtone != null) {
            ringtone.play();
        } else {
            Logger.e("Couldn't find ringtone. RingtoneManager.getRingtone(Context, Uri) " +
                    "returned null.");
        }
    }

    /**
     * Stops the ringing
     */
    public void stop() {
        // Before the first ring() there is nothing to stop. The reference is kept afterwards, so
        // repeated stop() calls are harmless.
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    private static RingtoneProvider getRingtoneProvider() {
        return ServicesLocator.getInstance().getRingtoneProvider();
    }
}

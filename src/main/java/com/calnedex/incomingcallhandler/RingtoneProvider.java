package com.calnedex.incomingcallhandler;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.provider.Settings;

/**
 * This is a hard wired dependency. Create a wrapper or mock to use in tests.
 */
public class RingtoneProvider {
    /**
     * Provides a {@link Ringtone}. It doesn't do any null check
     */
    public Ringtone provideRingtone(Context context) {
        // RingtoneManager can return null here, for example when no ringtone can be built.
        // RingingHelper checks for null before playing.
        return RingtoneManager.getRingtone(context,
                Settings.System.DEFAULT_RINGTONE_URI);
    }
}

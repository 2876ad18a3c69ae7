/*
 * Toggles showing the activity over the lock screen and keeping the screen on. From API 27 it uses
 * setShowWhenLocked plus only the keep-screen-on window flag; older versions set both window
 * flags.
 */
package com.calnedex.incomingcallhandler;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class LockScreenActivityHelper {
    public static void setLockScreenFlags(Activity activity, boolean enabled) {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(enabled);
            flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            //noinspection deprecation
            flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }
        // Disabling clears exactly the flags that enabling adds on the same API level.
        if (enabled) activity.getWindow().addFlags(flags);
        else activity.getWindow().clearFlags(flags);
    }
}

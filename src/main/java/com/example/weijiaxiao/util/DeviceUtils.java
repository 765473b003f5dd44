package com.example.weijiaxiao.util;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The phone's lock screen.
 */
public class DeviceUtils {

    public static boolean isScreenLocked(Context context) {
        // True whenever the lock screen shows, secure or not.
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard.isKeyguardLocked();
    }

    /** Lifts the lock screen so the screen opened from it shows. */
    public static void openLock(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Each call makes a new lock tagged with the package name; it needs the DISABLE_KEYGUARD
        // permission.
        keyguard.newKeyguardLock(context.getPackageName()).disableKeyguard();
    }
}

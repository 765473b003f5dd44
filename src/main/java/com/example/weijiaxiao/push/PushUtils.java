package com.example.weijiaxiao.push;

import android.os.Build;

/**
 * Tells which push service suits the phone: Xiaomi push on Xiaomi's system, Umeng elsewhere.
 */
public class PushUtils {

    /**
     * "sys_miui" on a Xiaomi phone, else "".
     */
    public static String getSystem() {
        // Compared ignoring case. Every other maker gets "", which selects Umeng.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? "sys_miui" : "";
    }
}

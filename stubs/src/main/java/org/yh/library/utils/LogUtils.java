// Stands in for the log helper of the YH helper library (org.yh.library).
package org.yh.library.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

// Stands in for the EasyHttp library's HttpLog (com.zhouyou.http): log lines under the library's tag.
package com.zhouyou.http.utils;

import android.util.Log;

public final class HttpLog {

    public static String tag = "EasyHttp";
    public static boolean debug;
    public static boolean printException;

    private HttpLog() {
    }

    public static void e(String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void exception(Throwable t) {
        if (debug && printException) {
            Log.e(tag, "request failed", t);
        }
    }
}

// Stands in for the push/chat core's interface: activity lifecycle reports (nothing to report to
// here) and the current time in seconds.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static long getReportTime() {
        return System.currentTimeMillis() / 1000;
    }
}

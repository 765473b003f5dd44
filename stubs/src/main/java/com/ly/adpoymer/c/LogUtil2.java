// Stands in for the ad aggregator SDK's log helper.
package com.ly.adpoymer.c;

import android.util.Log;

public class LogUtil2 {

    public static void log(String message) {
        Log.d("adpoymer", message);
    }
}

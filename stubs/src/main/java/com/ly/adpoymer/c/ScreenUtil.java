// Stands in for the ad aggregator SDK's screen size helper: width and height in pixels.
package com.ly.adpoymer.c;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

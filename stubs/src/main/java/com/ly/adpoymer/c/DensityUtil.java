// Stands in for the ad aggregator SDK's dp to pixels helper.
package com.ly.adpoymer.c;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return AdHelper.dip2px(context, dp);
    }
}

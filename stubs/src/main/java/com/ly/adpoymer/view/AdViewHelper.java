// Stands in for the ad aggregator SDK's ad view helper: no logo art for the ad source, and no ad
// server to report view and click events to (they are logged).
package com.ly.adpoymer.view;

import android.content.Context;
import android.widget.ImageView;

import com.ly.adpoymer.c.LogUtil2;
import com.ly.adpoymer.model.ConfigResponseModel;

public class AdViewHelper {

    public static void attachLogo(String source, ImageView badge, ImageView close) {
    }

    public static void reportEvent(Context context, ConfigResponseModel.Config config, int type, int index,
            float downX, float downY, float upX, float upY) {
        LogUtil2.log("ad event " + type + " not reported: no ad server");
    }
}

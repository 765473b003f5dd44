// Stands in for the first ad SDK's native ad request. There is no ad service here: loadAd loads
// no ad and says so through the listener's onAdFailed (code 3, no ad to fill), on the main looper.
package com.hubcloud.adhubsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd {
    public static final int NO_FILL = 3;
    private final NativeAdListener listener;

    public NativeAd(Context context, String adUnitId, int count, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NO_FILL);
            }
        });
    }

    public void nativeRender(View view) {
    }
}

// Stands in for the first ad SDK's native ad helpers: a plain, empty logo frame, and no tracking
// (there is no ad service to report to).
package com.hubcloud.adhubsdk.internal.nativead;

import android.view.View;
import android.widget.FrameLayout;

import com.hubcloud.adhubsdk.NativeAdResponse;

public class NativeAdUtil {

    public static FrameLayout addADLogo(View container, NativeAdResponse response) {
        return new FrameLayout(container.getContext());
    }

    public static void registerTracking(NativeAdResponse response, View view, NativeAdEventListener listener) {
    }
}

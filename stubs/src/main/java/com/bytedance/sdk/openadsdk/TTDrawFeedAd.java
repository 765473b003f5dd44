// Stands in for the third ad SDK's loaded full-screen video feed ad. No ad is ever loaded here, so
// nothing implements it.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTDrawFeedAd extends TTNativeAd {
    View getAdView();
}

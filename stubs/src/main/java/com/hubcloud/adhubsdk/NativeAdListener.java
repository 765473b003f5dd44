// Stands in for the first ad SDK's listener of native ad loads.
package com.hubcloud.adhubsdk;

public interface NativeAdListener {
    void onAdLoaded(NativeAdResponse response);

    void onAdFailed(int errorCode);
}

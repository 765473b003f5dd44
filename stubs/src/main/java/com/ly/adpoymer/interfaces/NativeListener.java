// Stands in for the ad aggregator SDK's native ad listener.
package com.ly.adpoymer.interfaces;

public interface NativeListener {
    void onAdDisplay();

    void onAdClick();
}

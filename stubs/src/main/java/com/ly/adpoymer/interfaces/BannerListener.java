// Stands in for the ad aggregator SDK's banner listener.
package com.ly.adpoymer.interfaces;

public interface BannerListener {
    void onAdReady(String message);

    void onAdDisplay(String message);

    void onAdClick(String message);

    void onAdClose(String message);

    void onAdFailed(String message);
}

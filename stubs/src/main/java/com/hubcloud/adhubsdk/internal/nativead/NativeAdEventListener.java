// Stands in for the first ad SDK's listener of clicks on a native ad.
package com.hubcloud.adhubsdk.internal.nativead;

public interface NativeAdEventListener {
    void onAdWasClicked();

    void onAdWillLeaveApplication();
}

// Stands in for the first ad SDK's loaded native ad (none is ever loaded here).
package com.hubcloud.adhubsdk;

import android.view.View;

import java.util.List;

public interface NativeAdResponse {
    List<? extends View> getNativeInfoListView();

    List<String> getImageUrls();
}

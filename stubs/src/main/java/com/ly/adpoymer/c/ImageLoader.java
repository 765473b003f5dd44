// Stands in for the ad aggregator SDK's ad image loader: no ad server serves images here, so each
// load fails through the callback.
package com.ly.adpoymer.c;

import android.graphics.drawable.Drawable;

import java.io.IOException;

public class ImageLoader {
    private static ImageLoader instance;

    public interface ImageLoadCallback {
        void onSuccess(Drawable drawable);

        void onFailure(Exception e);
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(String url, ImageLoadCallback callback) {
        callback.onFailure(new IOException("no ad image served for " + url));
    }
}

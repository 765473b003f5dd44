// Stands in for the ad aggregator SDK's image display helper: hands on to Picasso.
package com.ly.adpoymer.c;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageDisplayUtil {

    public static void display(String url, ImageView view) {
        Picasso.with(view.getContext()).load(url).into(view);
    }
}

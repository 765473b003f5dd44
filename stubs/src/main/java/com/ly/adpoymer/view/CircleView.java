// Stands in for the ad aggregator SDK's round image view: a plain image view.
package com.ly.adpoymer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleView extends ImageView {

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

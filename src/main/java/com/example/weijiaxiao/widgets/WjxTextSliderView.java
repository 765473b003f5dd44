/*
 * Text slide whose image source is chosen on each loadImage call.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.example.weijiaxiao.util.LogUtil;

import java.io.File;

public class WjxTextSliderView extends TextSliderView {

    public WjxTextSliderView(Context context) {
        super(context);
    }

    public BaseSliderView loadImage(final String url, boolean downLoad) {
        // True treats url as a local file path and wraps it in a File; false logs the url and
        // loads it as a url.
        if (downLoad) {
            return image(new File(url));
        } else {
            LogUtil.printDataLog(":" + url);
            return image(url);
        }
    }
}

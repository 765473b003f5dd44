/*
 * Image slide that prefers a local file found through FileUtils over loading the image by its url.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.example.weijiaxiao.util.FileUtils;

import java.io.File;

public class WjxDefaultSliderView extends DefaultSliderView {
    public WjxDefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public BaseSliderView image(String url) {
        // With no card reported or no file found, the url goes to the superclass; a missing file
        // also calls downLoadPic first.
        if(FileUtils.isHaveSDCard())
        {
            File file = FileUtils.isExists(url);
            if (file != null) {
                return image(file);
            } else {
                FileUtils.downLoadPic(url);
            }
        }
        return super.image(url);
    }
}

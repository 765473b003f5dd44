/*
 * List view that measures to the full height of its rows instead of the height its parent offers.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WjxListView extends ListView {

    public WjxListView(Context context) {
        super(context);
    }

    public WjxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WjxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The shift keeps the size within the 30 bits a MeasureSpec leaves beside its mode, and
        // AT_MOST with that size lets every row count.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
            View.MeasureSpec.AT_MOST));//ListView自适应listview

    }
}

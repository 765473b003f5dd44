/*
 * Gives every RecyclerView item the same padding on all four sides, so neighbouring items are
 * spaced by twice that value.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class WjxGridViewItemDecoration extends RecyclerView.ItemDecoration {

    private Context             context;
    private int                 paddingValue;

    public WjxGridViewItemDecoration(Context context, int paddingValue) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts dp to pixels, rounding to the nearest pixel: 5 dp at density 1.5 is 7.5, plus
        // 0.5 gives 8.0, and the cast yields 8.
        this.paddingValue = (int)(paddingValue * dm.density + 0.5f);
    }

    public WjxGridViewItemDecoration(Context context, int paddingValue, boolean idDp) {
        // Takes the value as pixels with no density conversion.
        this.paddingValue = paddingValue;
        this.context = context;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(paddingValue, paddingValue, paddingValue, paddingValue);
    }
}

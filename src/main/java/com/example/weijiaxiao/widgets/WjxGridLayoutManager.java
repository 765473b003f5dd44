package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid layout manager of the app's picture grids.
 */
public class WjxGridLayoutManager extends GridLayoutManager {

    public WjxGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        // Only passes the arguments on; no behaviour is added.
        super(context, spanCount, orientation, reverseLayout);
    }
}

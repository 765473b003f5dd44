package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The linear layout manager of the app's lists.
 */
public class WjxLinearLayoutManager extends LinearLayoutManager {

    public WjxLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Only passes the arguments on; no behaviour is added.
        super(context, orientation, reverseLayout);
    }
}

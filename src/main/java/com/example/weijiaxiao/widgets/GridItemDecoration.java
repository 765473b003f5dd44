/*
 * Spaces grid items by a fixed 10 pixels on every side and draws nothing itself, because both draw
 * hooks only call the superclass.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于实现grid布局item间分割线的设置
 */

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private Context mContext;

    public GridItemDecoration(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * Offsets of neighbouring items add up, so items sit 20 pixels apart while the grid's outer
     * edges get only 10.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //利用矩形的四边偏移量，outRect.set(left, top, right, bottom)来设置分割线的大小
        outRect.set(10,10,10,10);
    }
}

/*
 * Spaces and separates RecyclerView items. In vertical mode it reserves mDivider pixels below each
 * item and paints a bar in that gap, starting paddingLeft pixels in from the left. In horizontal
 * mode it reserves mDivider on both sides of each item and draws nothing. The two constructors
 * share the same setup and differ only in where the paint color comes from: a fixed color resource
 * or a color supplied by the caller.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.weijiaxiao.R;

public class JustItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "JustItemDecoration";
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * A dimension resource that gives the bar's thickness in pixels.
     */
    private static final int[] ATTR = new int[]{R.dimen.itemDivider1px};

    private Paint mPaint;
    private int orientation;
    private int paddingLeft;
    private int size;
    private int mDivider; //1像素

    /**
     * paddingLeft is a dimension resource id, or -1 for no left inset.
     */
    public JustItemDecoration(Context mContext, int orientation, int size, int paddingLeft) {
        this.size = size;
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.global_btn_bg_green));
        if (paddingLeft == -1) this.paddingLeft = 0;
        else this.paddingLeft = mContext.getResources().getDimensionPixelSize(paddingLeft);

        mDivider = mContext.getResources().getDimensionPixelSize(ATTR[0]);
        // Throws IllegalArgumentException for any value other than HORIZONTAL (0) or VERTICAL (1).
        setOrientation(orientation);
    }

    public JustItemDecoration(Context mContext, int orientation, int size, int paddingLeft, @ColorInt int color) {
        this.size = size;
        mPaint = new Paint();
        mPaint.setColor(color);
        if (paddingLeft == -1) this.paddingLeft = 0;
        else this.paddingLeft = mContext.getResources().getDimensionPixelSize(paddingLeft);

        mDivider = mContext.getResources().getDimensionPixelSize(ATTR[0]);
        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        if (orientation != VERTICAL && orientation != HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            onDrawVerticalOver(c, parent, state);
        } else {
            onDrawHorizontal(c, parent, state);
        }
    }

    private void onDrawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    /**
     * Each bar runs from the child's bottom down mDivider pixels, matching the bottom offset from
     * getItemOffsets, and ends at the parent's right padding. The last child gets a bar too.
     */
    private void onDrawVerticalOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        final int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final float top = child.getBottom();
            final float bottom = top + mDivider;

            c.drawRect(paddingLeft, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours get a gap from each side, so with mDivider of 1 px adjacent items end up 2 px
        // apart.
        if (orientation == HORIZONTAL) {
            outRect.set(mDivider, 0, mDivider, 0);
        } else {
            outRect.set(0, 0, 0, mDivider);
        }
    }
}

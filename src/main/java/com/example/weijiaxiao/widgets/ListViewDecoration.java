/*
 * Draws a drawable divider below every visible RecyclerView item except the last one, painted over
 * the item content. It also spaces items 4 px apart at each edge, with 8 px at the top of the
 * first item and the bottom of the last.
 */
package com.example.weijiaxiao.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.yanzhenjie.recyclerview.swipe.ResCompat;

/**
 * 用于 RecyclerView 列表的分割线
 */
public class ListViewDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded from the application context when the decoration is created, so every instance holds
     * its own drawable.
     */
    private Drawable mDrawable = ResCompat.getDrawable(WjxApp.getWjxApp(), R.drawable.divider_recycler);

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stops one short of childCount so the last visible child gets no divider.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin, and its height is the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDrawable.getIntrinsicHeight();

            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, with 5 items position 0 gets 8 on top and 4 below, position 4 gets 4 and 8,
        // and the rest get 4 and 4. A list of one item matches the last-item test first, so it
        // gets 4 and 8.
        int position = parent.getChildLayoutPosition(view);
        // Compares a layout position with the total item count, so the extra bottom space lands
        // on the last item in the adapter.
        if (position == state.getItemCount() - 1) {
            outRect.set(0, 4, 0, 8);
        } else if (position == 0) {
            outRect.set(0, 8, 0, 4);
        } else {
            outRect.set(0, 4, 0, 4);
        }
    }
}

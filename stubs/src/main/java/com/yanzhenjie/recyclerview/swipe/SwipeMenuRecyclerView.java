// Stands in for the swipe-menu list library's earlier API (com.yanzhenjie.recyclerview.swipe, not
// served in that form): a RecyclerView whose rows open a menu on their right when dragged to the
// left; a click on a menu item goes to the listener. Only right menus are shown (the app fills no
// left one).
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each adapter row that has a right menu is wrapped in a Row: the content fills the row's width
 * and the menu sits just past its right edge, matched to the content's height. A drag that moves
 * sideways more than up or down, and farther than the touch slop, is taken from the list and
 * scrolls the row to uncover the menu, clamped between closed and fully open. A click on a menu
 * button reports the row, its adapter position and the button's index.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public static final int RIGHT_DIRECTION = -1;

    SwipeMenuCreator creator;
    OnSwipeMenuItemClickListener listener;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** A row: its content at full width, its menu laid out right of it and scrolled into view. */
    static final class Row extends ViewGroup implements Closeable, View.OnClickListener {

        private final SwipeMenuRecyclerView list;
        private final View content;
        private final LinearLayout menu;
        private final int touchSlop;
        private float downX;
        private float downY;
        private int downScroll;

        Row(SwipeMenuRecyclerView list, View content, SwipeMenu right) {
            super(list.getContext());
            this.list = list;
            this.content = content;
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            menu = new LinearLayout(getContext());
            for (SwipeMenuItem item : right.items) {
                LinearLayout button = new LinearLayout(getContext());
                button.setOrientation(LinearLayout.VERTICAL);
                button.setGravity(Gravity.CENTER);
                if (item.background != 0) {
                    button.setBackgroundResource(item.background);
                }
                if (item.image != 0) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageResource(item.image);
                    button.addView(icon);
                }
                if (item.text != null) {
                    TextView text = new TextView(getContext());
                    text.setText(item.text);
                    text.setTextColor(item.textColor);
                    button.addView(text);
                }
                button.setOnClickListener(this);
                menu.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
            }
            addView(content);
            addView(menu);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = MeasureSpec.getSize(widthSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, b - t);
            menu.layout(r - l, 0, r - l + menu.getMeasuredWidth(), b - t);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                start(e);
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(e.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(e);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int x = downScroll - (int) (e.getX() - downX);
                    scrollTo(Math.max(0, Math.min(x, menu.getWidth())), 0);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release the row jumps open when more than half the menu shows and shut
                    // otherwise; for example, 130 px shown of a 200 px menu opens it, and 90 px
                    // closes it. The library animates this settle, while this stub moves at once.
                    scrollTo(getScrollX() > menu.getWidth() / 2 ? menu.getWidth() : 0, 0);
                    return true;
                default:
                    return super.onTouchEvent(e);
            }
        }

        private void start(MotionEvent e) {
            downX = e.getX();
            downY = e.getY();
            downScroll = getScrollX();
        }

        /** Closes the menu at once. */
        @Override
        public void smoothCloseMenu() {
            scrollTo(0, 0);
        }

        @Override
        public void onClick(View v) {
            if (list.listener != null) {
                list.listener.onItemClick(this, list.getChildAdapterPosition(this), menu.indexOfChild(v), RIGHT_DIRECTION);
            }
        }
    }
}

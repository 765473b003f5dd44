/*
 * A ViewPager whose swiping can be turned off at runtime: setScroll flips one flag that both touch
 * handlers read. The scrollTo and setCurrentItem overrides only pass through to ViewPager, so
 * paging from code still works while swiping is off.
 */
package com.example.weijiaxiao.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollControlViewPager extends ViewPager
{

    private final String TAG = ScrollControlViewPager.class.getSimpleName();
    /**
     * Starts as true, so the pager swipes normally until setScroll(false) is called.
     */
    private boolean scroll = true;

    public ScrollControlViewPager(Context context)
    {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setScroll(boolean scroll)
    {
        this.scroll = scroll;
    }

    @Override
    public void scrollTo(int x, int y)
    {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!scroll)
            return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning false here keeps the pager from taking over gestures, so its children still
        // get the touches.
        if (!scroll)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item)
    {
        super.setCurrentItem(item);
    }

}

/*
 * Pages a ViewPager through a fixed list of pre-built views, using each view itself as its page
 * key.
 */
package com.example.weijiaxiao.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FirstUseAdapter extends PagerAdapter {

    private List<View> list;

    public FirstUseAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) return list.size();
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the same page is
        // added again.
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity holds because instantiateItem returns the view it added.
        return view == object;
    }
}

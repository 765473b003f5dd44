/*
 * Interfaces for a homework list screen: the view gets its presenter through BaseView, the
 * presenter loads entries for a course ID and refreshes them, and the listener carries back either
 * the entry list or an error text.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;

import java.util.List;

public interface StuHomeWorkContract {
    interface StuHomeWorkView extends BaseView<StuHomePresenter> {
        void showHint(String errorMsg);

        /**
         * Takes the adapter, its entries, the swipe menu builder and the menu click handler in one
         * call.
         */
        void setAdapter(RecyclerView.Adapter adapter, List<StuHomeBean.DataBean> data, OnSwipeMenuItemClickListener onSwipeMenuItemClickListener, SwipeMenuCreator swipeMenuCreator);

        void hiddenHint();

        void stopRefresh();
    }
    interface StuHomePresenter extends BasePresenter {
        void loadHomeWorks(String courseId);

        void refresh();
    }
    interface StuHomeListener {
        void success(List<StuHomeBean.DataBean> data);

        void failure(String errorMsg);
    }
}

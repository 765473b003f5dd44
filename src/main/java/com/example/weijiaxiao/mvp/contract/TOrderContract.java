/*
 * Interfaces for an order list: the presenter fetches and refreshes by a status string, the view
 * shows or hides a hint and takes an adapter with an int type, and the listener gets a BaseBean or
 * an error text.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

public interface TOrderContract {
    interface TOrderView extends BaseView<TOrderPresenter> {
        void stopRefresh();

        void showHint(String errorMsg);

        void hideHint();

        void setAdapter(RecyclerView.Adapter adapter, int type);
    }

    interface TOrderPresenter extends BasePresenter {
        void getTOrderData(String status);

        void refreshData(String status);
    }

    interface TOrderListener {
        void failure(String errorMsg);

        void success(BaseBean data);
    }
}

/*
 * Groups the order-list screen's interfaces: the presenter loads or refreshes orders for a string
 * type, the callback returns a BaseBean or a failure message, and the view can show a hint or the
 * data and stop its refresh indicator.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 订单列表页面接口类
* */
public interface OrderListContract {

    // 订单列表页面 View 层
    interface OrderListView extends BaseView<OrderListContract.OrderListPresenter> {
        void setAdapter(RecyclerView.Adapter adapter, RecyclerView.OnItemTouchListener listener, int type);
        void showHint(String msg);
        void showOrderData();
        void stopRefresh();
    }

    // 订单列表页面 Model 层
    interface OrderListener {
        void successGetData(BaseBean baseBean);
        void failureGetData(String msg);
    }

    // 订单列表页面 Presenter 层
    interface OrderListPresenter extends BasePresenter {
        void loadOrderList(String type);
        void refreshData(String type);
        void callHotLine(String msg);
    }
}

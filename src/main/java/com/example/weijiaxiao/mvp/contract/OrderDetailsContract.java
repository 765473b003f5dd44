/*
 * Groups the order-detail screen's interfaces: the presenter loads one order by id, the callback
 * returns a BaseBean or a message, and the view shows or hides the details, taking a message when
 * hiding.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 订单详情页面接口类
* */
public interface OrderDetailsContract {
    // 订单详情页面View层
    interface OrderDetailsView extends BaseView<OrderDetailsContract.OrderDetailsPresenter> {
        void setTaoCanImage(String imageUrl);
        /**
         * All four figures arrive as ready-made strings.
         */
        void setTextResource(String packageName, String totalPrice,
                             String integralConsumption, String integralObtain);
        void setTDAdapter(BaseAdapter baseAdapter);
        /**
         * Adapter, layout manager and item decoration arrive together, so the caller decides the
         * whole list layout.
         */
        void setFreeGiveAdapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager,
                                RecyclerView.ItemDecoration decoration);

        void showOrderDetails();
        void hideOrderDetails(String msg);
    }

    // 订单详情页面Model层
    interface OrderDetailsListener {
        void success(BaseBean baseBean);
        void failure(String msg);
    }

    // 订单详情页面Presenter层
    interface OrderDetailsPresenter extends BasePresenter {
        void loadOrderDetails(int orderId);
    }
}

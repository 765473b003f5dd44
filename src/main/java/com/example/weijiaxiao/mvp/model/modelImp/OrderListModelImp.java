/*
 * Fetches a page of the order list and reports the parsed OrderListData or a failure message to
 * the listener given at construction. The isRefresh flag only chooses the wording of the
 * client-side failure messages.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.OrderListData;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.OrderListContract;
import com.example.weijiaxiao.mvp.model.model_interface.OrderListModel;
import com.example.weijiaxiao.util.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单列表得Model实现类
 */

public class OrderListModelImp implements OrderListModel {

    private OrderListContract.OrderListener mOrderListener;

    public OrderListModelImp(OrderListContract.OrderListener orderListener) {
        this.mOrderListener = orderListener;
    }

    @Override
    public void getOrderList(String finalUrl, final boolean isRefresh) {
        OKHttpUtils.getInstance().doGetOnMain(finalUrl, false, new BaseCallBack<OrderListData>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("lintao:"+e.toString());
                // isRefresh picks the message only: true gives the refresh wording, false gives
                // the load wording.
                mOrderListener.failureGetData(isRefresh?"刷新失败":"获取订单信息失败");
            }

            @Override
            public void onSuccess(Call call, OrderListData orderListData) {
                if (orderListData != null){
                    // Both a state of 200 and non-null data are required. Otherwise the server's
                    // own state_msg is forwarded, so the message the listener shows can come from
                    // the server.
                    if (orderListData.getState() == 200&&orderListData.getData()!=null){
                        mOrderListener.successGetData(orderListData);
                    }else{
                        mOrderListener.failureGetData(orderListData.getState_msg());
                    }
                }else {
                    mOrderListener.failureGetData(isRefresh?"刷新失败":"获取订单信息失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("lintao:"+response.code());
                mOrderListener.failureGetData(isRefresh?"刷新失败":"获取订单信息失败");
            }
        });
    }
}

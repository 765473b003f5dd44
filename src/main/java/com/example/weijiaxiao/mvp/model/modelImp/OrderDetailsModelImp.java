/*
 * Loads one order's details and reports either the parsed OrderDetailsBean or a fixed failure
 * message to the listener given at construction.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.OrderDetailsBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.OrderDetailsContract;
import com.example.weijiaxiao.mvp.model.model_interface.OrderDetailsModel;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDetailsModelImp implements OrderDetailsModel {
    private OrderDetailsContract.OrderDetailsListener listener;

    public OrderDetailsModelImp(OrderDetailsContract.OrderDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void getData(String url) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<OrderDetailsBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                listener.failure("获取商品详情失败");
            }

            @Override
            public void onSuccess(Call call,OrderDetailsBean orderDetailsBean) {
                // Success requires a non-null bean whose state is 200. Any other bean gets the
                // same message as transport errors, so the listener cannot tell a server rejection
                // from a network failure.
                if (orderDetailsBean!=null && 200==orderDetailsBean.getState()){
                    listener.success(orderDetailsBean);
                    return;
                }
                listener.failure("获取商品详情失败");
            }

            @Override
            public void onError(Call call,Response response) {
                listener.failure("获取商品详情失败");
            }
        });
    }
}

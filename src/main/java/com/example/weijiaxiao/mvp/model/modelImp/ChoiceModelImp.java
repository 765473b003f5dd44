/*
 * Posts the order JSON to the make-order address and, when the reply's state is 200, builds a
 * WeChat PayReq from the reply's fields and sends it through the IWXAPI made in the constructor.
 * Every failure path ends in one failurePay call with a message: a network failure, an HTTP error,
 * a non-200 state, a missing field, or a request the WeChat app does not take. Nothing here
 * reports success.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import android.content.Context;

import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.ChoicePayContract;
import com.example.weijiaxiao.mvp.model.model_interface.ChoicePayModel;
import com.example.weijiaxiao.util.UrlUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Submits the order (pay/submitOrder) and hands the server's WeChat prepay to the WeChat app.
 * WeChat reports the payment's end to the app itself; a request WeChat does not take is a failure.
 */
public class ChoiceModelImp implements ChoicePayModel {

    private ChoicePayContract.ChoicePayListener mListener;
    private IWXAPI iwxapi;

    public ChoiceModelImp(ChoicePayContract.ChoicePayListener listener, Context context) {
        this.mListener = listener;
        // The API is created without an app id; the id comes from each server reply and is
        // registered just before that request is sent.
        iwxapi = WXAPIFactory.createWXAPI(context, null);
    }

    @Override
    public void pay(String orderJson, int payType, String productName, String price) {
        OKHttpUtils.getInstance().doPostJsonOnMain(UrlUtil.getMakeOrderUrl(), false, orderJson, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                mListener.failurePay("提交订单失败");
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // A missing state key makes getInt throw, which lands in the catch below as an
                    // order failure rather than passing as success.
                    if (object.getInt("state") != 200) {
                        mListener.failurePay(object.getString("state_msg"));
                        return;
                    }
                    // Each getString throws when its key is absent, so a reply lacking any of
                    // these seven fields is reported as a failure and never sent half-filled.
                    PayReq req = new PayReq();
                    req.appId = object.getString("appid");
                    req.partnerId = object.getString("partnerid");
                    req.prepayId = object.getString("prepayid");
                    req.packageValue = object.getString("package");
                    req.nonceStr = object.getString("noncestr");
                    req.timeStamp = object.getString("timestamp");
                    req.sign = object.getString("sign");
                    // The reply's appid is registered before sendReq so the request goes out under
                    // the same app id the server returned.
                    iwxapi.registerApp(req.appId);
                    // A false return means the WeChat app did not accept the request, so the order
                    // is left unpaid and the user is told so.
                    if (!iwxapi.sendReq(req)) {
                        mListener.failurePay("未能打开微信支付，订单未支付");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mListener.failurePay("提交订单失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                mListener.failurePay("提交订单失败");
            }
        });
    }
}

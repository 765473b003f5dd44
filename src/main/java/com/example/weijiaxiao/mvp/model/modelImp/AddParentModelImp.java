/*
 * Talks to the server to bind another user to the current account and to list existing bindings,
 * reporting to the AddParentListener given to the constructor. addParent posts a JSON body and
 * reads a success flag from the raw reply. loadAlreadyBind builds a URL from the app's user ID,
 * stores it in a field, then requestNet fetches it as a BindData object.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.BindData;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.AddParentContract;
import com.example.weijiaxiao.mvp.model.model_interface.AddParentModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AddParentModelImp implements AddParentModel {
    /**
     * Receiver of add and load results, set once in the constructor.
     */
    AddParentContract.AddParentListener mAddParentListener;

    public AddParentModelImp(AddParentContract.AddParentListener mAddParentListener) {
        this.mAddParentListener = mAddParentListener;
    }

    @Override
    public void addParent(JSONObject jsonObject) {
        // Sends jsonObject.toString() as the body; the reply arrives as a raw string and is parsed
        // below.
        OKHttpUtils.getInstance().doPostJsonOnMain(UrlUtil.bindNewUser, false, jsonObject.toString(), new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("devlog:" + e.toString());
                mAddParentListener.addFailure("服务器繁忙添加失败！");
            }

            @Override
            public void onSuccess(Call call, String s) {
                LogUtil.printDataLog("devlog:" + s);
                JSONObject josn = null;
                try {
                    josn = new JSONObject(s);
                    // Only the boolean success field decides the outcome; if it is missing,
                    // getBoolean throws and control goes to the catch below.
                    boolean success = josn.getBoolean("success");
                    if (success) {
                        mAddParentListener.addSuccess();
                    } else {
                        mAddParentListener.addFailure("绑定失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // onError receives an HTTP response, so its status code is logged before failure
                // is reported.
                LogUtil.printDataLog("devlog:" + response.code());
                mAddParentListener.addFailure("服务器繁忙添加失败！");
            }
        });
    }

    /**
     * URL for the binding list; loadAlreadyBind sets it before calling requestNet, which reads it,
     * so requestNet must not run first.
     */
    String bindDataUrl;

    @Override
    public void loadAlreadyBind() {
        // Built from the user ID the app object holds at call time, so a change of user takes
        // effect on the next load.
        bindDataUrl = UrlUtil.getBIndDataUrl(WjxApp.getWjxApp().getUserID());
        requestNet();
    }

    private void requestNet() {
        // Here the reply is delivered as a BindData object rather than as a string.
        OKHttpUtils.getInstance().doGetOnMain(bindDataUrl, true, new BaseCallBack<BindData>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("devlog:" + e.toString());
                mAddParentListener.loadFailure("服务器繁忙,请稍后再试");
            }

            @Override
            public void onSuccess(Call call, BindData bindData) {
                // An empty reply or one without data is reported as a load failure, so the view is
                // told the load ended.
                if (null == bindData || null == bindData.getData()) {
                    mAddParentListener.loadFailure("服务器繁忙,请稍后再试");
                    return;
                }
                mAddParentListener.loadSuccess(bindData);
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("devlog:" + response.code());
                mAddParentListener.loadFailure("服务器繁忙,请稍后再试");
            }
        });
    }
}

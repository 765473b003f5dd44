/*
 * Loads a school's shop in two GET steps. A verify request first reads state and mallstatus; only
 * if the mall is open is the shop data fetched and passed to WjxShopListener.success along with
 * that mallstatus. Network errors, HTTP errors and a null ShopData all report the same generic
 * failure message.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.ShopData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.WjxShopContract;
import com.example.weijiaxiao.mvp.model.model_interface.WjxShopModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WjxShopModelImp implements WjxShopModel {

    private WjxShopContract.WjxShopListener mWjxShopListener;

    public WjxShopModelImp(WjxShopContract.WjxShopListener mWjxShopListener) {
        this.mWjxShopListener = mWjxShopListener;
    }

    @Override
    public void loadShopModel(final StudentBean studentBean) {

        // getSchoolid is read here and again in requestShopData, so studentBean must be non-null.
        String shopURL = UrlUtil.getVerifyShop(studentBean.getSchoolid());
        OKHttpUtils.getInstance().doGetOnMain(shopURL, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("wjxlog:" + e.toString());
                mWjxShopListener.failure("获取商品失败");
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    int state = object.getInt("state");
                    // State 200 leads to the mallstatus check; any other state forwards the
                    // server's state_msg as the failure text.
                    if (state == 200) {
                        int mallstatus = object.getInt("mallstatus");
                        // mallstatus 0 reports the mall as not open. Values 1 and 2 both load the
                        // shop data, and the value is handed on so the listener can tell them
                        // apart. Any other value makes no further call and no listener call.
                        if (mallstatus == 0) {
                            mWjxShopListener.failure("暂未开放");
                        } else if (mallstatus == 1 || mallstatus == 2) {
                            requestShopData(studentBean, mallstatus);
                        }


                    } else {
                        String state_msg = object.getString("state_msg");
                        mWjxShopListener.failure(state_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("wjxlog:" + response.code());
                mWjxShopListener.failure("获取商品失败");
            }
        });
    }

    /**
     * mallstatus is final so the anonymous callback can capture it and pass it back unchanged in
     * success.
     */
    private void requestShopData(StudentBean studentBean, final int mallstatus) {

        String shopURL = UrlUtil.getSchoolShop(studentBean.getSchoolid());
        OKHttpUtils.getInstance().doGetOnMain(shopURL, false, new BaseCallBack<ShopData>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("wjxlog:" + e.toString());
                mWjxShopListener.failure("获取商品失败");
            }

            @Override
            public void onSuccess(Call call, ShopData shopData_bean) {
                if (shopData_bean != null) {
                    mWjxShopListener.success(shopData_bean, mallstatus);
                } else {
                    mWjxShopListener.failure("获取商品失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("wjxlog:" + response.code());
                mWjxShopListener.failure("获取商品失败");
            }
        });

    }
}

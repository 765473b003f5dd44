/*
 * Fetches one advertisement entry for a given choose value and reports it through an
 * MBdataCallBack. The GET runs through OkGo, and the JSON object reply is read for its img and url
 * fields and packed into an AdvertisementModel. JSON parse errors report "0" and request errors
 * report a network-error message, so callers can tell the two apart.
 */
package com.example.weijiaxiao.httputil.manager;

import com.example.weijiaxiao.httputil.callback.MBcallback;
import com.example.weijiaxiao.httputil.model.AdvertisementModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:广告管理器
 */

public class AdvertisementManager {

    private AdvertisementManager() {
    }

    /**
     * Created eagerly when the class loads, so getInstance returns this object from the first call
     * on.
     */
    private static AdvertisementManager adManager = new AdvertisementManager();

    public static AdvertisementManager getInstance() {
        if (adManager == null) {
            synchronized (AdvertisementManager.class) {
                if (adManager == null) {
                    adManager = new AdvertisementManager();
                }
            }
        }
        return adManager;
    }


    /*描述：查询广告信息
     */
    public void queryAdvertisement(String choose, final MBcallback.MBdataCallBack<AdvertisementModel> mBdataCallBack) {
        // The choose value is appended to the query string as-is, without URL encoding.
        String url = "http://app1.campus-portal.example/index.php?r=webInterface/Advertised&schoolid=468243&userid=149698&choose="
                + choose;
        OkGo.get(url)
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // optString returns "" for a missing key, so an empty reply object
                            // still gives a model with empty img and url.
                            final String img = jsonObject.optString("img");
                            final String url = jsonObject.optString("url");
                            AdvertisementModel adModel = new AdvertisementModel();
                            adModel.setImg(img);
                            adModel.setUrl(url);
                            mBdataCallBack.onSuccess(adModel);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mBdataCallBack != null) {
                                // "0" marks a reply that is not a JSON object, distinct from the
                                // network message in onError.
                                mBdataCallBack.onError("0");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Called for request failures, after OkGo's default error handling in
                        // super.
                        mBdataCallBack.onError("网络异常");
                    }
                });

    }
}

/*
 * Sends GET requests to caller-supplied URLs whose replies are XML, turns each reply into JSON
 * with ReadXML.xmlToJson, and reports through one BindPhoneListener. getKangKaiSiData maps the
 * reply into BindPhoneData and passes it to successGet. setKangKaiSiData and setFeiXinData only
 * read a state code and then call successSet or failure. The two setters use different success
 * codes, 100 and 0, and only setFeiXinData passes the server's own message on failure.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.BindPhoneData;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.BindPhoneContract;
import com.example.weijiaxiao.mvp.model.model_interface.BindePhoneModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ReadXML;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneModeImp implements BindePhoneModel {
    /**
     * Shared by all three requests; both setters report the same fixed failure text for network
     * errors, so the listener cannot tell them apart by that text.
     */
    private BindPhoneContract.BindPhoneListener listener;

    public BindPhoneModeImp(BindPhoneContract.BindPhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void getKangKaiSiData(String url) {
        // The URL is used exactly as given; no parameters are added here.
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("devlog:" + e.toString());
                listener.failure("获取绑定信息失败");
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    // 开始解析XML文件
                    String json = ReadXML.xmlToJson(s);
                    LogUtil.printDataLog("devlog:" + json);
                    BindPhoneData data = new Gson().fromJson(json, BindPhoneData.class);
                    // Accepts the reply when the state is 100 or the state message equals one of
                    // three fixed strings. For example, state 0 with message "success" still
                    // counts as success, while state 0 with any other message fails.
                    if (null != data && (data.getState() == 100 || "success".equals(data.getState_msg()) || "成功".equals(data.getState_msg()) || "获取亲情号成功".equals(data.getState_msg()))) {
                        listener.successGet(data);
                    } else {
                        listener.failure("获取绑定信息失败");
                    }
                } catch (Exception e) {
                    // Any Exception, including a malformed XML or JSON reply, ends up here and
                    // becomes a failure callback rather than a crash.
                    e.printStackTrace();
                    LogUtil.printDataLog("devlog:" + e.toString());
                    listener.failure("获取绑定信息失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("devlog:" + response.code());
                listener.failure("获取绑定信息失败");
            }
        });
    }

    @Override
    public void setKangKaiSiData(String url) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("devlog:" + e.toString());
                listener.failure("设置失败");
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    // 开始解析XML文件
                    String json = ReadXML.xmlToJson(s);
                    // The state field must be present and numeric; otherwise getInt throws
                    // JSONException and the catch reports failure.
                    JSONObject josn = new JSONObject(json);
                    int state = josn.getInt("state");
                    // Only 100 counts as success for this setter; for example, a state of 0 is
                    // reported as a failure.
                    if (state == 100) {
                        listener.successSet();
                    } else {
                        listener.failure("设置失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.printDataLog("devlog:" + e.toString());
                    listener.failure("设置失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("devlog:" + response.code());
                listener.failure("设置失败");
            }
        });
    }

    @Override
    public void setFeiXinData(String url) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("devlog:" + e.toString());
                listener.failure("设置失败");
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    // 开始解析XML文件
                    String json = ReadXML.xmlToJson(s);
                    JSONObject josn = new JSONObject(json);
                    int state = josn.getInt("state");
                    // state_msg is read before the check, so a reply that lacks it fails even when
                    // state is 0.
                    String state_msg = josn.getString("state_msg");
                    // This endpoint signals success with 0, unlike the 100 used above; any other
                    // state forwards the server's state_msg to the listener as the failure text.
                    if (state == 0) {
                        listener.successSet();
                    } else {
                        listener.failure(state_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.printDataLog("devlog:" + e.toString());
                    listener.failure("设置失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("devlog:" + response.code());
                listener.failure("设置失败");
            }
        });
    }
}

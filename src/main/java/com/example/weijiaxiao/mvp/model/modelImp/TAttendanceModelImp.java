/*
 * Serves a teacher's attendance screen with two independent requests that report through separate
 * success and failure methods of the same listener. getTAttendanceData fetches and forwards the
 * attendance bean. tAttendanceStu posts a caller-built JSON string and decides success from a
 * state field in the reply. The listener is called directly from each callback.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.TAttendanceBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.TAttendanceContract;
import com.example.weijiaxiao.mvp.model.model_interface.TAttendanceModel;
import com.example.weijiaxiao.util.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TAttendanceModelImp implements TAttendanceModel {
    /**
     * Shared by both requests; each request reports through its own pair of methods on it.
     */
    private TAttendanceContract.TAttendanceListener tAttendanceListener;

    public TAttendanceModelImp(TAttendanceContract.TAttendanceListener tAttendanceListener) {
        this.tAttendanceListener = tAttendanceListener;
    }

    @Override
    public void getTAttendanceData(String path, final boolean isRefresh) {
        OKHttpUtils.getInstance().doGetOnMain(path, true, new BaseCallBack<TAttendanceBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                tAttendanceListener.failureGetAttendance(isRefresh? "刷新失败":"获取数据失败");
                LogUtil.printErrorLog("devlog:"+e.toString());
            }

            @Override
            public void onSuccess(Call call, TAttendanceBean tAttendanceBean) {
                // A bean counts only if its data is non-null, and the listener then receives the
                // whole bean, not just the data list.
                if (tAttendanceBean != null && tAttendanceBean.getData() != null) {
                    tAttendanceListener.successGetAttendance(tAttendanceBean);
                }else {
                    tAttendanceListener.failureGetAttendance(isRefresh? "刷新失败":"获取数据失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                tAttendanceListener.failureGetAttendance(isRefresh? "刷新失败":"获取数据失败");
                LogUtil.printErrorLog("devlog:"+response.code());
            }
        });
    }

    @Override
    public void tAttendanceStu(String path, String json) {
        // The JSON body is sent exactly as the caller built it. The reply is read as a raw string
        // so its state field can be checked here.
        OKHttpUtils.getInstance().doPostJsonOnMain(path, false, json, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception exception) {
                LogUtil.printDataLog("devlog" + ":" + exception.toString());
                tAttendanceListener.failureAttendanceStu("考勤失败");
            }
            @Override
            public void onSuccess(Call call, String stringJson) {
                try {
                    JSONObject jsonObject = new JSONObject(stringJson);
                    // Example: a reply of {"state":200} succeeds and {"state":500} fails. A reply
                    // with no state key, or one that is not JSON, throws JSONException and also
                    // fails.
                    if (200 == jsonObject.getInt("state")) {
                        tAttendanceListener.successAttendanceStu();
                    }else {
                        tAttendanceListener.failureAttendanceStu("考勤失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tAttendanceListener.failureAttendanceStu("考勤失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("devlog"+":"+response.code());
                tAttendanceListener.failureAttendanceStu("考勤失败");
            }
        });
    }
}

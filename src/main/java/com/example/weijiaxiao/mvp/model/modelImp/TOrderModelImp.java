/*
 * Loads the order list from a GET URL and passes the parsed StudentOrderBean to
 * TOrderListener.success, or a failure message otherwise. When refresh is true, every failure uses
 * the same refresh message, so the server's state_msg can appear only on a first load.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import android.text.TextUtils;

import com.example.weijiaxiao.databean.StudentOrderBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.TOrderContract;
import com.example.weijiaxiao.mvp.model.model_interface.TOrderModel;
import com.example.weijiaxiao.util.LogUtil;

import okhttp3.Call;
import okhttp3.Response;

public class TOrderModelImp implements TOrderModel {

    private TOrderContract.TOrderListener listener;

    public TOrderModelImp(TOrderContract.TOrderListener listener) {
        this.listener = listener;
    }

    /**
     * A reply counts only if its first class has at least one student; later classes are not
     * inspected.
     */
    @Override
    public void loadOrderList(String url, final boolean refresh) {
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<StudentOrderBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("wjxlog:" + e.toString());
                listener.failure(refresh ? "刷新失败" : "获取订购列表失败");
            }

            @Override
            public void onSuccess(Call call, StudentOrderBean dataBean) {
                // Emptiness is checked before state, so a reply with no classes or no students
                // gets the empty-list message even when its state is not 200.
                if (dataBean != null && dataBean.getClasses() != null && !dataBean.getClasses().isEmpty()) {
                    StudentOrderBean.ClassesBean classesBean = dataBean.getClasses().get(0);
                    if (classesBean != null && classesBean.getStudents() != null && !classesBean.getStudents().isEmpty()) {
                        // A state other than 200 reports failure, using state_msg when it is present.
                        if (dataBean.getState() != 200) {
                            String msg = TextUtils.isEmpty(dataBean.getState_msg()) ? "获取订购列表失败" : dataBean.getState_msg();
                            listener.failure(refresh ? "刷新失败" : msg);
                        } else {
                            listener.success(dataBean);
                        }
                    } else {
                        listener.failure(refresh ? "刷新失败" : "订购列表为空");
                    }
                } else {
                    listener.failure(refresh ? "刷新失败" : "订购列表为空");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // Only the HTTP status code of the error response is logged.
                LogUtil.printDataLog("wjxlog:" + response.code());
                listener.failure(refresh ? "刷新失败" : "获取订购列表失败");
            }
        });
    }
}

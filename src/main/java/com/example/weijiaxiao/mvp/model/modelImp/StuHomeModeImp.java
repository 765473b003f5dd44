/*
 * Requests homework entries and, on success, passes the data list rather than the whole bean to
 * the listener. Every other outcome becomes one failure message picked by isRefresh, and the
 * listener is called directly from the callbacks.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.StuHomeWorkContract;
import com.example.weijiaxiao.mvp.model.model_interface.StuHomeModel;
import com.example.weijiaxiao.util.LogUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取教师的作业信息
 */
public class StuHomeModeImp implements StuHomeModel {
    private StuHomeWorkContract.StuHomeListener stuHomeListener;

    public StuHomeModeImp(StuHomeWorkContract.StuHomeListener stuHomeListener) {
        this.stuHomeListener = stuHomeListener;
    }

    @Override
    public void requestData(String path, final boolean isRefresh) {
        OKHttpUtils.getInstance().doGetOnMain(path, true, new BaseCallBack<StuHomeBean>() {
            @Override
            public void onFailure(Call call, Exception exception) {
                LogUtil.printDataLog("devlog" + ":" + exception.toString());
                stuHomeListener.failure(isRefresh ? "刷新失败" : "服务器繁忙请稍后再次尝试获取作业信息");
            }

            @Override
            public void onSuccess(Call call, StuHomeBean bean) {
                // An empty but non-null data list still counts as success and reaches the listener
                // as an empty list; only a null bean or null data fails.
                if (bean != null && bean.getData() != null) {
                    List<StuHomeBean.DataBean> data = bean.getData();
                    stuHomeListener.success(data);
                }else {
                    stuHomeListener.failure(isRefresh? "刷新失败" : "服务器繁忙请稍后再次尝试获取作业信息");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // Only the status code is logged; the error response is otherwise treated like a
                // transport failure.
                LogUtil.printDataLog("devlog"+":"+response.code());
                stuHomeListener.failure(isRefresh? "刷新失败" : "服务器繁忙请稍后再次尝试获取作业信息");
            }
        });
    }
}

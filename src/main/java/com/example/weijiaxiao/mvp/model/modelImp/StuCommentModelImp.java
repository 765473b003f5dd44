/*
 * Requests a teacher's comments on a student and hands the parsed bean to the listener, or hands
 * it a failure message chosen by isRefresh. Listener calls are made straight from the callbacks,
 * with no Handler post of their own.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.StuComment_bean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.StuCommentContract;
import com.example.weijiaxiao.mvp.model.model_interface.StuCommentModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取教师的评论信息
 */
public class StuCommentModelImp implements StuCommentModel {
    private StuCommentContract.StuCommentListener listener;

    public StuCommentModelImp(StuCommentContract.StuCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void getCommentData(String path, final boolean isRefresh) {
        // Success needs both a parsed bean and a non-null data list. A null bean, null data, a
        // thrown exception and an error response all end in the same failure message.
        OKHttpUtils.getInstance().doGetOnMain(path, true, new BaseCallBack<StuComment_bean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("devlog"+":"+e.toString());
                listener.failure(isRefresh? "刷新失败":"获取点评信息失败");
            }

            @Override
            public void onSuccess(Call call, StuComment_bean bean) {
                if (bean != null && bean.getData() != null) {
                    listener.success(bean);
                }else {
                    // When the data is empty, the listener is told of the failure so it can end
                    // any loading state it shows.
                    listener.failure(isRefresh? "刷新失败":"获取点评信息失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // Only the HTTP status code is logged; the response body is not read.
                LogUtil.printDataLog("devlog"+":"+response.code());
                listener.failure(isRefresh? "刷新失败":"获取点评信息失败");
            }
        });


    }
}

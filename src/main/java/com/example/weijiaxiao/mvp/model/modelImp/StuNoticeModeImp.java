/*
 * Loads the notice list and hands its entries to the listener, or hands it one of two fixed
 * failure messages. isRefresh decides the message: a refresh gets a short refresh-failed text, and
 * a first load gets a server-busy text. The listener is called directly from each callback.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.StuNotice_Bean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.StuNoticeContract;
import com.example.weijiaxiao.mvp.model.model_interface.StuNoticeModel;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取通知信息
 */
public class StuNoticeModeImp implements StuNoticeModel {
    private StuNoticeContract.StuNoticeListener mStuNoticeListener;

    public StuNoticeModeImp(StuNoticeContract.StuNoticeListener stuNoticeListener) {
        this.mStuNoticeListener = stuNoticeListener;
    }

    @Override
    public void loadNotice(String path, final boolean isRefresh) {
        // No branch in this request logs anything, so a failure shows only as the listener
        // message.
        OKHttpUtils.getInstance().doGetOnMain(path, true, new BaseCallBack<StuNotice_Bean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (isRefresh){
                    mStuNoticeListener.failure("刷新失败");
                }else {
                    mStuNoticeListener.failure("服务繁忙,请稍后再试！");
                }
            }

            @Override
            public void onSuccess(Call call, StuNotice_Bean bean) {
                // A non-null data list counts as success even when it is empty.
                if (bean != null && bean.getData() != null) {
                    List<StuNotice_Bean.StuNotice> data = bean.getData();
                    mStuNoticeListener.success(data);
                }else {
                    if (isRefresh){
                        mStuNoticeListener.failure("刷新失败");
                    }else {
                        mStuNoticeListener.failure("服务繁忙,请稍后再试！");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // An error response is handled the same as a transport failure, and its status
                // code is not looked at.
                if (isRefresh){
                    mStuNoticeListener.failure("刷新失败");
                }else {
                    mStuNoticeListener.failure("服务繁忙,请稍后再试！");
                }
            }
        });
    }
}

/*
 * Loads the question types and the question answers for the robot screen, reporting both through
 * the same listener given at construction. Each success passes its own bean type to success, so
 * the listener tells the two results apart by type. Every failure passes an empty message.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.RobertBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.RobertContract;
import com.example.weijiaxiao.mvp.model.model_interface.RobertModel;

import okhttp3.Call;
import okhttp3.Response;

public class RobertModelImp implements RobertModel {
    private RobertContract.RobertListener listener;

    public RobertModelImp(RobertContract.RobertListener listener) {
        this.listener = listener;
    }

    @Override
    public void getQType(String url) {
        // The response is parsed as a QuestionTypeBean before it reaches onSuccess.
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<RobertBean.QuestionTypeBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Failures carry an empty string, so the listener has to supply any text it shows.
                listener.failure("");
            }

            @Override
            public void onSuccess(Call call, RobertBean.QuestionTypeBean questionTypeBean) {
                // Only a non-null bean whose state is not 200 is treated as a failure. A bean with
                // state 200, or a null bean, goes to success.
                if (questionTypeBean!=null && questionTypeBean.getState()!=200){
                    listener.failure("");
                }else {
                    listener.success(questionTypeBean);
                }
            }

            @Override
            public void onError(Call call, Response response) {
                listener.failure("");
            }
        });
    }

    @Override
    public void getQList(String url) {
        // Same flow as getQType, with the response parsed as a QuestionAnswerBean.
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<RobertBean.QuestionAnswerBean>() {
            @Override
            public void onFailure(Call call,Exception e) {
                listener.failure("");
            }

            @Override
            public void onSuccess(Call call, RobertBean.QuestionAnswerBean questionAnswerBean) {
                // Same rule as getQType: a null bean falls into the else branch and is passed to
                // success.
                if (questionAnswerBean!=null && 200!=questionAnswerBean.getState()){
                    listener.failure("");
                }else {
                    listener.success(questionAnswerBean);
                }
            }

            @Override
            public void onError(Call call, Response response) {
                listener.failure("");
            }
        });
    }
}

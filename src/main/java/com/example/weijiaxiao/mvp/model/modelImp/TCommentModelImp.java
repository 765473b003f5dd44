/*
 * Handles a teacher's comments: getAlreadyComment fetches the comments already sent, and
 * commentStu posts a new one. The class holds no state; each call takes its own listener, which
 * receives the result straight from the callbacks. commentStu wraps the caller's map in a comment
 * object before posting and judges the reply by its error field.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.StuComment_bean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.TCommentContract;
import com.example.weijiaxiao.mvp.model.model_interface.TCommentModel;
import com.example.weijiaxiao.util.LogUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TCommentModelImp implements TCommentModel {

    @Override
    public void getAlreadyComment(String path, final TCommentContract.CommentListener commentListener) {
        OKHttpUtils.getInstance().doGetOnMain(path, true, new BaseCallBack<StuComment_bean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                commentListener.getCommentedError("获取已发送信息失败");
                LogUtil.printErrorLog("devlog:"+e.toString());
            }

            @Override
            public void onSuccess(Call call, StuComment_bean bean) {
                // The parsed bean goes to the listener as is, even when it or its data is null.
                commentListener.getCommentedSuccess(bean);
            }

            @Override
            public void onError(Call call, Response response) {
                commentListener.getCommentedError("获取已发送信息失败");
                LogUtil.printErrorLog("devlog:"+response.code());
            }
        });
    }

    @Override
    public void commentStu(String url, HashMap<String, Object> commentMap, final TCommentContract.CommentListener commentListener){
        // Example: a map holding score 5 becomes the body {"comment":{"score":5}}, because the
        // whole map is nested under a single comment key.
        JSONObject json = new JSONObject(commentMap);
        try {
            JSONObject student = new JSONObject().put("comment", json);
            String stringJson = student.toString();
            LogUtil.printDataLog(stringJson);
            OKHttpUtils.getInstance().doPostJsonOnMain(url, false, stringJson, new BaseCallBack<String>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    LogUtil.printDataLog(e.toString());
                    commentListener.commentStuFailure("评价提交失败");
                }

                @Override
                public void onSuccess(Call call, String string) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        Object error = jsonObject.get("error");
                        // Success means the error field prints as an empty JSON array, and any
                        // entry in it fails the submission. A reply without an error key throws
                        // inside get and is caught below as a failure.
                        if (error.toString().equals("[]")){
                            commentListener.commentStuSuccess();
                        }else {
                            commentListener.commentStuFailure("评价提交失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        commentListener.commentStuFailure("评价提交失败");
                    }
                }

                @Override
                public void onError(Call call, Response response) {
                    LogUtil.printDataLog(response.code());
                    commentListener.commentStuFailure("评价提交失败");
                }
            });
        } catch (JSONException e) {
            // If building the body fails, nothing is sent and the listener is not called.
            e.printStackTrace();
        }
    }
}

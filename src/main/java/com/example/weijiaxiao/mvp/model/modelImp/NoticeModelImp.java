/*
 * Sends a teacher's notice and fetches the notices that teacher has already sent, reporting each
 * outcome to the GetAndSendNoticeListener given at construction. sendNotice wraps the notice
 * fields under a "classInform" key and posts them as JSON. If the server answers success and
 * pictures were supplied, it passes the returned id to postFile, which uploads the pictures one at
 * a time on a worker thread and posts the final result back through a main-looper Handler. The
 * listener hears success for a notice with pictures only after every picture upload reports
 * success. getAlreadySendNotice forwards the parsed TeacherNotice unchanged.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.TeacherNotice;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.NoticeContract;
import com.example.weijiaxiao.mvp.model.model_interface.NoticeModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ThreadUtils;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 教师端通知发布，已发布信息获取的Model实现类
 */

public class NoticeModelImp implements NoticeModel {
    /**
     * Receives the results of both sending and fetching, including the results that postFile
     * produces on its worker thread.
     */
    private NoticeContract.GetAndSendNoticeListener mGetAndSendNoticeListener;
    /**
     * Bound to the main looper in the constructor so that postFile's worker thread can hand its
     * listener calls back to the main thread.
     */
    private Handler mHandler;

    public NoticeModelImp(NoticeContract.GetAndSendNoticeListener getAndSendNoticeListener) {
        mHandler = new Handler(Looper.getMainLooper());
        this.mGetAndSendNoticeListener = getAndSendNoticeListener;
    }

    @Override
    public void sendNotice(String url, Map<String,String> noticeMap, ArrayList<String> sendPicList) {
        // Each map entry becomes a string field of the inner object, so {"title":"x"} is sent as
        // {"classInform":{"title":"x"}}.
        JSONObject noticeObj = new JSONObject(noticeMap);
        JSONObject sendObj ;
        try {
            sendObj = new JSONObject();
            // put can throw JSONException, which the outer catch turns into a failure callback.
            sendObj.put("classInform",noticeObj);
            String json_str = sendObj.toString();
            LogUtil.printUrlLog("lintao:"+url);
            LogUtil.printDataLog("lintao:"+json_str);
            OKHttpUtils.getInstance().doPostJsonOnMain(url, false, json_str, new BaseCallBack<String>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    LogUtil.printDataLog("lintao:"+e.toString());
                    mGetAndSendNoticeListener.failureSendNotice("发送失败");
                }

                @Override
                public void onSuccess(Call call, String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getBoolean throws when "success" is missing or not a boolean, and the
                        // catch below reports that as a failure.
                        boolean flag = jsonObject.getBoolean("success");
                        if (flag){
                            // A null or empty picture list means the notice is complete now.
                            // Otherwise the id from the response links the uploads to this notice,
                            // and the success callback waits until postFile finishes.
                            if (sendPicList != null && sendPicList.size()>0){
                                String id = jsonObject.getString("id");
                                postFile(sendPicList,id);
                            }else {
                                mGetAndSendNoticeListener.successSendNotice();
                            }
                        }else {
                            mGetAndSendNoticeListener.failureSendNotice("发送失败");
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        LogUtil.printErrorLog("lintao:"+ex.toString());
                        mGetAndSendNoticeListener.failureSendNotice("发送失败");
                    }

                }

                @Override
                public void onError(Call call, Response response) {
                    mGetAndSendNoticeListener.failureSendNotice("发送失败");
                    LogUtil.printDataLog("lintao:"+response.code());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            mGetAndSendNoticeListener.failureSendNotice("发送失败");
        }

    }

    private void postFile(final ArrayList<String> sendPicList, final String id){
        try {
            final String userID = WjxApp.getWjxApp().getUserID();
            final String postNoticePicURL = UrlUtil.getPostNoticePicURL();
            LogUtil.printUrlLog("lintao:"+postNoticePicURL);
            // Runs on a pool thread because doPostFileOnThread returns the response body directly
            // to its caller.
            ThreadUtils.getInstance().startTask(new Runnable() {
                @Override
                public void run() {
                    // One params map is shared by every upload; only the file path changes between
                    // iterations.
                    HashMap<String,String> params = new HashMap<>();
                    params.put("teacherid",userID);
                    params.put("id",id);
                    params.put("type","notice");
                    params.put("filetype","jpg");
                    OKHttpUtils okHttpUtils = OKHttpUtils.getInstance();
                    int count = sendPicList.size();
                    String result;
                    // Counts down from the number of pictures, and each response with success true
                    // subtracts one, so zero means every upload succeeded; with 3 pictures and 2
                    // successes it ends at 1 and the listener gets failure.
                    int alreadySendSize=count;
                    for (int i = 0; i < count; i++) {
                        result = okHttpUtils.doPostFileOnThread(postNoticePicURL,"binary/octet-stream",sendPicList.get(i),params);
                        // A response that fails to parse or lacks "success" is logged and still
                        // counted as not sent, and the loop goes on to the remaining pictures.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean("success")){
                                alreadySendSize--;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (alreadySendSize == 0){
                        // Posting through mHandler makes the listener run on the main looper
                        // instead of the worker thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGetAndSendNoticeListener.successSendNotice();
                            }
                        });
                    }else{
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGetAndSendNoticeListener.failureSendNotice("发送失败");
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            mGetAndSendNoticeListener.failureSendNotice("发送失败");
        }
    }

    @Override
    public void getAlreadySendNotice(String url) {
        // The response arrives already typed as TeacherNotice and is passed on without any state
        // check; transport errors and error responses both give the same failure message.
        OKHttpUtils.getInstance().doGetOnMain(url, true, new BaseCallBack<TeacherNotice>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("lintao:"+e.toString());
                mGetAndSendNoticeListener.failureGetSendNotice("获取已发送通知信息失败");
            }

            @Override
            public void onSuccess(Call call, TeacherNotice teacherNotice) {
                mGetAndSendNoticeListener.successGetSendNotice(teacherNotice);
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog("lintao:"+response.code());
                mGetAndSendNoticeListener.failureGetSendNotice("获取已发送通知信息失败");
            }
        });
    }
}

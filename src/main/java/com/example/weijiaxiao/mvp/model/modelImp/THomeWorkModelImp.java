/*
 * Fetches a teacher's sent homework notices and sends a new one, reporting each outcome to the
 * THomeWorkListener given at construction. getAlreadyData turns any failed, errored or empty GET
 * reply into failureGetData, with a message chosen by isRefresh. sendHomeWork posts the notice
 * JSON first. Only when the server answers success and returns an id does postFile upload pictures
 * and voice clips on a ThreadUtils task, tagging each file with that id. postFile shares the
 * imageCount and videoCount fields with the Runnable it posts to the main-looper Handler, which
 * reads their sum to pick success or failure.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.THomeWorkContract;
import com.example.weijiaxiao.mvp.model.model_interface.THomeWorkModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ThreadUtils;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class THomeWorkModelImp implements THomeWorkModel {

    private THomeWorkContract.THomeWorkListener mTHomeWorkListener;
    /**
     * Pictures not yet confirmed by the server in the current postFile run; set to the list size,
     * then decremented once per upload whose reply has success true.
     */
    private int imageCount = 0;
    /**
     * The same count for the voice clips from voiceBeanList.
     */
    private int videoCount = 0;
    /**
     * Bound to the main looper so postFile's results reach the listener on the UI thread rather
     * than on the task that did the uploads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public THomeWorkModelImp(THomeWorkContract.THomeWorkListener mTHomeWorkListener) {
        this.mTHomeWorkListener = mTHomeWorkListener;
    }

    /**
     * isRefresh only picks which failure message is sent; a null bean or a bean with null data
     * counts as a failure just like a network error.
     */
    @Override
    public void getAlreadyData(String url, final boolean isRefresh) {

        OKHttpUtils.getInstance().doGetOnMain(url, true, new BaseCallBack<StuHomeBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                mTHomeWorkListener.failureGetData(isRefresh ? "刷新作业失败" : "已发送作业通知获取失败");
            }

            @Override
            public void onSuccess(Call call, StuHomeBean stuHomeData_bean) {
                //返回数据为空
                if (stuHomeData_bean == null || stuHomeData_bean.getData() == null) {
                    mTHomeWorkListener.failureGetData(isRefresh ? "刷新作业失败" : "已发送作业通知获取失败");
                } else {
                    mTHomeWorkListener.successGetData(stuHomeData_bean);
                }
            }

            @Override
            public void onError(Call call, Response response) {
                mTHomeWorkListener.failureGetData(isRefresh ? "刷新作业失败" : "已发送作业通知获取失败");
            }
        });
    }

    /**
     * Media upload starts only after the notice is created, because every file upload carries the
     * id the server returns for that notice.
     */
    @Override
    public void sendHomeWork(String url, String jsonBody, final List<StuHomeBean.DataBean.OrgaudioBean> voiceBeanList, final List<String> picUrls) {

        OKHttpUtils.getInstance().doPostJsonOnMain(url, false, jsonBody, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("wjxlog:" + e.toString());
                mTHomeWorkListener.failureSendData("发送作业通知失败");
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    LogUtil.printDataLog("wjxlog:" + s);
                    JSONObject object = new JSONObject(s);
                    // A reply without a boolean success, or a successful one without a string id,
                    // throws JSONException and ends in the data-error failure below.
                    boolean success = object.getBoolean("success");
                    if (success) {
                        String id = object.getString("id");
                        //上传多媒体文件
                        if ((voiceBeanList != null && voiceBeanList.size() > 0) || (picUrls != null && picUrls.size() > 0)) {
                            postFile(picUrls, voiceBeanList, id);
                        } else {
                            mTHomeWorkListener.successSendData();
                        }
                    } else {
                        mTHomeWorkListener.failureSendData("发送作业通知失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mTHomeWorkListener.failureSendData("数据错误");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("wjxlog:" + response.code());
                mTHomeWorkListener.failureSendData("发送作业通知失败");
            }
        });

    }

    /**
     * Uploads run one after another and block the task, pictures first, then voice clips. A file
     * whose reply says success false only leaves its count above zero. An exception, such as an
     * unparsable reply or a bad duration, stops the remaining uploads and posts a failure.
     */
    private void postFile(final List<String> picUrls, final List<StuHomeBean.DataBean.OrgaudioBean> voiceBeanList, final String id) {
        // Read before the task starts and sent as teacherid with every file.
        final String userID = WjxApp.getWjxApp().getUserID();
        ThreadUtils.getInstance().startTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset so counts left over from an earlier call cannot affect this call's
                    // result.
                    imageCount = videoCount = 0;

                    if (picUrls != null && picUrls.size() > 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", id);
                        map.put("teacherid", userID);
                        map.put("filetype", "jpg");
                        map.put("type", "homework");
                        int size = picUrls.size();
                        imageCount = size;
                        for (int i = 0; i < size; i++) {
                            String result = OKHttpUtils.getInstance().doPostFileOnThread(UrlUtil.getPostNoticePicURL(), "binary/octet-stream", picUrls.get(i), map);
                            JSONObject postPicData_object = new JSONObject(result);
                            boolean success = postPicData_object.getBoolean("success");
                            if (success) {
                                imageCount--;
                            }
                        }
                    }


                    if (voiceBeanList != null && voiceBeanList.size() > 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", id);
                        map.put("teacherid", userID);
                        map.put("filetype", "aac");
                        map.put("type", "homework");
                        int size = voiceBeanList.size();
                        videoCount = size;
                        for (int i = 0; i < size; i++) {
                            StuHomeBean.DataBean.OrgaudioBean videoBean = voiceBeanList.get(i);
                            // The stored duration is parsed as a long and divided by 1000 with
                            // integer division before sending; "65400" becomes 65, sent as "65". A
                            // non-numeric value throws and goes to the catch below.
                            String time = String.valueOf(Long.parseLong(videoBean.getDuration()) / 1000);
                            String localVideoURL = videoBean.getAudiourl();

                            // The same map is reused for every clip, so each put replaces the
                            // previous clip's duration.
                            map.put("duration", time);

                            // Voice clips go to the same upload URL as pictures; only the filetype
                            // and duration fields differ.
                            String result = OKHttpUtils.getInstance().doPostFileOnThread(UrlUtil.getPostNoticePicURL(), "binary/octet-stream", localVideoURL, map);
                            JSONObject postVideoData_object = new JSONObject(result);
                            boolean success = postVideoData_object.getBoolean("success");
                            if (success) {
                                videoCount--;
                            }
                        }
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Zero means every upload was confirmed. For example, 3 pictures with
                            // 2 successes leave imageCount at 1, so 1 + 0 reports failure even if
                            // every clip succeeded.
                            if (imageCount + videoCount == 0) {
                                mTHomeWorkListener.successSendData();
                            } else {
                                mTHomeWorkListener.failureSendData("作业发送失败");
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are posted through the same Handler, so both postFile outcomes
                    // reach the listener on the main looper.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTHomeWorkListener.failureSendData("作业发送失败");
                        }
                    });
                }
            }
        });
    }

}

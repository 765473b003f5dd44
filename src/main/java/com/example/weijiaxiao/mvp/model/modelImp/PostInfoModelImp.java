/*
 * Submits identity card information as JSON and then uploads three card images, reporting one
 * overall result to the listener given at construction. postInfo posts the caller's JSON to a
 * fixed URL. A state of 200 passes the id number and image paths to postImages, which uploads each
 * image on a worker thread with a role tag taken by index and then posts the verdict to the main
 * looper. Success is reported only when all three uploads return state 200.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import android.os.Handler;
import android.os.Looper;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.PostInfoContract;
import com.example.weijiaxiao.mvp.model.model_interface.PostInfoModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ThreadUtils;
import com.example.weijiaxiao.util.UrlUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoModelImp implements PostInfoModel{
    private PostInfoContract.PostInfoListener mPostInfoListener;

    public PostInfoModelImp(PostInfoContract.PostInfoListener mPostInfoListener) {
        this.mPostInfoListener = mPostInfoListener;
    }

    @Override
    public void postInfo(String json_str, final String postIdNum, final String[] imagePaths) {
        // The target URL comes from UrlUtil rather than from the caller, unlike most of these
        // models.
        String postIdCardInfoUrl = UrlUtil.getPostIdCardInfo();
        OKHttpUtils.getInstance().doPostJsonOnMain(postIdCardInfoUrl, false, json_str, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("lintao:"+e.toString());
                mPostInfoListener.failurePostInfo("上传失败");
            }

            @Override
            public void onSuccess(Call call, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getInt and getString throw JSONException when a field is missing, and the
                    // catch below reports that as an upload failure. A non-200 state forwards the
                    // server's state_msg.
                    int state = jsonObject.getInt("state");
                    String state_msg = jsonObject.getString("state_msg");
                    if (200 == state){
                        // The success callback is left to postImages, so the listener hears
                        // nothing yet when the info post succeeds.
                        postImages(postIdNum,imagePaths);
                    }else{
                        mPostInfoListener.failurePostInfo(state_msg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    mPostInfoListener.failurePostInfo("上传失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog("lintao:"+response.code());
                mPostInfoListener.failurePostInfo("上传失败");
            }
        });
    }

    private void postImages(final String postIdNumber, final String[] imagePaths) {
        // Roles are matched to imagePaths by index: 0 is front, 1 is back and 2 is group, so the
        // caller must pass the images in that order.
        final String[] types = new String[]{"front","back","group"};
        ThreadUtils.getInstance().startTask(new Runnable() {
            @Override
            public void run() {
                String postIdCardPicUrl= UrlUtil.getPostIdCardPic();
                // One map is reused for every upload, and "type" is overwritten on each pass
                // before the request is sent.
                HashMap<String,String> pubParams = new HashMap<>();
                WjxApp wjxApp = WjxApp.getWjxApp();
                String userID = wjxApp.getUserID();
                pubParams.put("parentid",userID);
                pubParams.put("idcardinfoid",postIdNumber);
                pubParams.put("filetype","jpg");
                OKHttpUtils okHttpUtils = OKHttpUtils.getInstance();
                String result;
                // Counts uploads whose response has state 200. The check below needs exactly 3, so
                // two images, or three images with one rejected, both end in failure.
                int successSendPicCount = 0;
                int count =imagePaths.length;
                for (int i = 0; i < count; i++) {
                    pubParams.put("type",types[i]);
                    result = okHttpUtils.doPostFileOnThread(postIdCardPicUrl,"binary/octet-stream",imagePaths[i],pubParams);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int state = jsonObject.getInt("state");
                        if (200 == state){
                            successSendPicCount ++;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (successSendPicCount == 3){
                    // A new Handler on the main looper moves the listener call off the worker
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mPostInfoListener.successPostInfo("上传成功");
                        }
                    });
                }else{
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mPostInfoListener.failurePostInfo("上传失败");
                        }
                    });
                }
            }
        });
    }
}

/*
 * Wraps one shared OkHttp client for GET, form POST, JSON POST and raw file upload requests.
 * Asynchronous calls are enqueued on OkHttp's own threads, and the response body is handed to a
 * BaseCallBack either as the raw string or parsed by Gson into the callback's type. The "OnMain"
 * variants post every outcome through a main-looper Handler so callbacks can touch the UI, while
 * the "OnThread" variants call the callback directly on the network thread. When isAdd is true the
 * body is first wrapped as {"data":...} before parsing, and doPostFileOnThread instead blocks and
 * returns the body as a string.
 */
package com.example.weijiaxiao.httputil;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @功能描述 基于okhttp3的封装
 * @注意事项
 * 1.isAdd 为 true 时会把返回内容包成 {"data":...} 的标准json，用以反射成实例对象
 */

public class OKHttpUtils {
    private static final String TAG = "OKHttpUtils";
    /**
     * Built once in the private constructor and shared by every request method, so the timeouts
     * set there apply to all calls.
     */
    private static OkHttpClient mOkHttpClient;
    private Gson mGson;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread the
     * OkHttp callback arrived on.
     */
    private Handler mHandler;

    /**
     * Holder class: the JVM initialises it, and so builds the single instance, only on the first
     * getInstance call, and class initialisation makes that creation thread-safe.
     */
    private static class GetInstance {
        private static OKHttpUtils mOkHttp = new OKHttpUtils();
    }

    // 静态内部类持有单例
    public static OKHttpUtils getInstance() {
        return GetInstance.mOkHttp;
    }


    private OKHttpUtils() {
        // Connect and read time out after 15 seconds and writes after 30, which gives uploads more
        // time to send their body.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        mGson = new Gson();
        mHandler = new Handler(Looper.getMainLooper());

    }


    //*********************************主线程使用方法****************************************************
    public void doGetOnMain(String url, boolean isAdd, BaseCallBack baseCallBack) {
        Log.e("url", "=请求的url="+url);

        // A null parameter map is passed because GET requests carry no body; the result and any
        // error reach the callback on the main thread.
        Request request = builderRequest(url, null, HttpMethodType.GET);
        doRequestOnMain(request, isAdd, baseCallBack);
    }



    public void doPostOnMian(String url, boolean isAdd, Map<String, String> params, BaseCallBack baseCallBack) {
        // The params become a form-encoded body; a null map gives an empty form rather than an
        // exception.
        Request request = builderRequest(url, params, HttpMethodType.POST);
        doRequestOnMain(request, isAdd, baseCallBack);
    }




    public void doPostJsonOnMain(String url, boolean isAdd, String json, BaseCallBack baseCallBack) {
        // The JSON string is sent as-is with a UTF-8 content type, and the request is built
        // directly rather than through builderRequest, so no form body is involved.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        Request request = new Request.Builder().url(url).post(body).build();
        doRequestOnMain(request, isAdd, baseCallBack);

    }


    /**
     * 在子线程中同步提交文件，失败时返回空字符串
     */
    public String doPostFileOnThread(String url, String mediaType, String filepath, Map<String, String> headers) {
        // Stays empty unless a 2xx response body is read, so callers get "" for non-2xx codes and
        // for any exception.
        String result = "";
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), new File(filepath));
            Request.Builder builder = new Request.Builder();
            // Each header is added before the URL is set; null skips headers entirely.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            Request request = builder.url(url).post(requestBody).build();
            // execute() blocks the calling thread until the response or a timeout, which is why
            // this must run off the Android main thread.
            Response response = mOkHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                // 打印log
                LogUtil.printDataLog(result);
            } else {
                // Only the status code is logged here; the caller sees the same empty string as
                // for a thrown exception.
                int code = response.code();
                LogUtil.printDataLog(code);
                result = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.printDataLog(ex.toString());
        }
        return result;
    }


    //*********************************子线程使用方法****************************************************

    public void doGetOnThread(String url, boolean isAdd, BaseCallBack baseCallBack) {
        // Same request as doGetOnMain, but the callback is invoked on OkHttp's worker thread.
        Request request = builderRequest(url, null, HttpMethodType.GET);
        doRequestOnThread(request, isAdd, baseCallBack);
    }


    public void doPostOnThread(String url, boolean isAdd, Map<String, String> params, BaseCallBack baseCallBack) {
        Request request = builderRequest(url, params, HttpMethodType.POST);
        doRequestOnThread(request, isAdd, baseCallBack);
    }




    enum HttpMethodType {GET, POST;}



    /**
     * Builds GET or POST requests for the helper methods; POST bodies always come from
     * builderRequestBody, so they are form-encoded. Any exception while setting the URL or body is
     * logged rather than passed on.
     */
    private Request builderRequest(String url, Map<String, String> param, HttpMethodType type) {
        LogUtil.printUrlLog(TAG + ":" +url);
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(url);
            if (HttpMethodType.GET == type) {
                builder.get();
            } else if (HttpMethodType.POST == type) {
                builder.post(builderRequestBody(param));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.printErrorLog(TAG + ":" + ex.toString());
        }
        return builder.build();
    }



    private RequestBody builderRequestBody(Map<String, String> param) {
        // Each map entry becomes one form field; a null map yields a form body with no fields.
        FormBody.Builder builder = new FormBody.Builder();
        if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }


    /**
     * 在子线程中请求，回调也在子线程中执行
     */
    private void doRequestOnThread(Request request, final boolean isAdd, BaseCallBack baseCallBack) {
        // Every callback path here runs on OkHttp's dispatcher thread, so callers must not touch
        // views from it.
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        baseCallBack.onFailure(call,e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                        // string() reads and consumes the body, so it can be read only once per
                        // response.
                        String output = response.body().string();
                        if(isAdd){

                            // Wrapping turns a bare body into a JSON object with one field, e.g.
                            // [1,2] becomes {"data":[1,2]}, so Gson can map it to a class holding
                            // a data field.
                            output = header + output + ender;
                        }


                        // A callback typed as String receives the (possibly wrapped) text
                        // unparsed; any other type goes through Gson.
                        if (baseCallBack.type == String.class){
                            baseCallBack.onSuccess(call,output);
                        }else {
                            try {
                                Object obj =  mGson.fromJson(output,baseCallBack.type);
                                baseCallBack.onSuccess(call,obj);
                            } catch (JsonSyntaxException ex) {
                                ex.printStackTrace();
                                // Malformed JSON is reported through onFailure, the same method
                                // used for network IOExceptions.
                                baseCallBack.onFailure(call,ex);
                            }
                        }
                    }else {
                            // Non-2xx responses go to onError with the unread Response, so the
                            // caller can inspect the status code.
                            baseCallBack.onError(call,response);
                        }
                    }
                });
    }



    /**
     * 回调到主线程中操作
     */
    private void doRequestOnMain(Request request, final boolean isAdd, BaseCallBack baseCallBack) {
        // Same parsing flow as doRequestOnThread, but each outcome goes through onDoFailure,
        // onSuccess or onError, which post to the main thread.
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, final IOException e) {
                      onDoFailure(call,e,baseCallBack);
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) throws IOException {
                        if (response.isSuccessful()){
                        String output = response.body().string();



                            // Logs the raw body before any isAdd wrapping is applied.
                            Log.e("devlog===url===ppp==>", output);

                            if(isAdd){
                            output = header + output + ender;
                        }

                        if (baseCallBack.type == String.class){
                            onSuccess(call,output,baseCallBack);
                        }else {
                            try {
                                Object obj =   mGson.fromJson(output,baseCallBack.type);
                                onSuccess(call,obj,baseCallBack);
                            } catch (final JsonSyntaxException ex) {
                                ex.printStackTrace();
                                onDoFailure(call,ex,baseCallBack);

                            }
                        }
                    }else {
                        onError(call, response, baseCallBack);
                    }

                    }
                });

    }

    /**
     * Both network IOExceptions and Gson parse errors come through here, so the callback sees them
     * the same way on the main thread.
     */
    private void onDoFailure(final Call call, final Exception e, final BaseCallBack baseCallBack){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                baseCallBack.onFailure(call,e);
            }
        });
    }

    /**
     * data is either the response string or the object Gson built, depending on the callback's
     * type.
     */
    private void onSuccess(final Call call,final Object data, final BaseCallBack baseCallBack){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                baseCallBack.onSuccess(call,data);
            }
        });
    }

    /**
     * The Response is handed over unread after the thread switch.
     */
    private void onError(final Call call, final Response response,final BaseCallBack baseCallBack){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                baseCallBack.onError(call,response);
            }
        });
    }

    /**
     * Used only for the isAdd wrapping: header + body + ender.
     */
    private static String ender = "}";
    private static String header = "{\"data\":";



    /**
     * 异步获取图片，无网络时先提示用户，请求仍会发出
     *
     * @param url      图片地址
     * @param callback 由调用方处理的回调
     */

    public void doGetPicWorkThread(String url, Callback callback){
        // Without a connection the user only gets a toast, posted to the main thread; the request
        // below is still enqueued and its failure is left to the caller's callback.
        if (!OtherUtils.isConnectNet(WjxApp.getWjxApp())){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.toastString("您网络连接有问题请检查您的网络！");
                }
            });
        }

        // The caller's raw OkHttp Callback gets the response on a worker thread, with no isAdd or
        // Gson handling.
        Request request = builderRequest(url, null, HttpMethodType.GET);
//        开启子线程提交网络请求
        mOkHttpClient.newCall(request).enqueue(callback);
    }


}

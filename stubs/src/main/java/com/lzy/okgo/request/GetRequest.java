// Stands in for the OkGo library's GET request (com.lzy.okgo): sent through okhttp3; the callback
// runs on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request.Builder request = new Request.Builder();
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /** Requests under a tag can be told apart in okhttp's calls. */
    public GetRequest tag(Object tag) {
        request.tag(tag);
        return this;
    }

    /** No response cache is kept, so every mode goes to the network. */
    public GetRequest cacheMode(CacheMode mode) {
        return this;
    }

    public void execute(final StringCallback callback) {
        final OkGo okGo = OkGo.getInstance();
        final Request r;
        try {
            r = request.url(url).build();
        } catch (IllegalArgumentException e) {
            error(callback, null, null, e);
            return;
        }
        okGo.log("--> GET " + url);
        okGo.getOkHttpClient().newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okGo.log("<-- failed " + url + ": " + e);
                error(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    error(callback, call, response, e);
                    return;
                } finally {
                    response.close();
                }
                okGo.log("<-- " + response.code() + " " + url);
                // Any status outside 200 to 299 goes to onError here, whereas OkGo itself reports
                // only 404 and codes from 500 up as errors and passes other replies to onSuccess.
                if (!response.isSuccessful()) {
                    error(callback, call, response, new IOException("HTTP " + response.code()));
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body, call, response);
                    }
                });
            }
        });
    }

    private static void error(final StringCallback callback, final Call call, final Response response, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}

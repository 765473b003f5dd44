// Stands in for the request manager of the YH helper library (org.yh.library): JSON posts through
// okhttp3 (which follows the JVM's proxy settings); the callback runs on the main thread.
package org.yh.library.okhttp;

import android.os.Handler;
import android.os.Looper;

import org.yh.library.okhttp.callback.HttpCallBack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YHRequestManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client = new OkHttpClient();

    /** Posts the JSON text to host + path with the headers (may be null); tag marks the call. */
    public void postString(String host, String path, Map<String, String> headers, String json,
                           final HttpCallBack callBack, Object tag) {
        Request.Builder request = new Request.Builder().tag(tag).post(RequestBody.create(JSON, json));
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                request.header(h.getKey(), h.getValue());
            }
        }
        try {
            request.url(host + path);
        } catch (IllegalArgumentException e) {
            deliver(callBack, false, -1, e.getMessage());
            return;
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, false, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callBack, true, response.code(), body);
                    } else {
                        deliver(callBack, false, response.code(), response.message());
                    }
                } catch (IOException e) {
                    deliver(callBack, false, -1, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final HttpCallBack callBack, final boolean ok, final int code, final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ok) {
                        callBack.onSuccess(text);
                    } else {
                        callBack.onFailure(code, text);
                    }
                } finally {
                    callBack.onFinish();
                }
            }
        });
    }
}

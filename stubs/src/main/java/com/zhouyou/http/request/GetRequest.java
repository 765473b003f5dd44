// Stands in for the EasyHttp library's GET request (com.zhouyou.http): sent through okhttp3 with
// the common headers and parameters; the callback runs on the main thread.
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the GET from EasyHttp's base URL, common query parameters and headers, and sends it with
 * okhttp's enqueue. The result is posted to the main looper. onError follows a bad URL, an I/O
 * failure, a non-2xx status or a body that fails to convert. Otherwise onSuccess gets the body,
 * taken as is for String or parsed whole by gson into the callback's type argument.
 */
public class GetRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public <T> void execute(final SimpleCallBack<T> callBack) {
        EasyHttp http = EasyHttp.getInstance();
        HttpUrl base = http.getBaseUrl();
        HttpUrl parsed = base != null ? base.resolve(url) : HttpUrl.parse(url);
        if (parsed == null) {
            fail(callBack, new ApiException("bad url: " + url, null));
            return;
        }
        HttpUrl.Builder u = parsed.newBuilder();
        for (Map.Entry<String, String> p : http.getCommonParams().urlParamsMap.entrySet()) {
            u.addQueryParameter(p.getKey(), p.getValue());
        }
        Request.Builder request = new Request.Builder().url(u.build());
        for (Map.Entry<String, String> h : http.getCommonHeaders().headersMap.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        final Request r = request.build();
        HttpLog.i("--> GET " + r.url());
        http.getOkHttpClient().newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new ApiException(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    fail(callBack, new ApiException(e.getMessage(), e));
                    return;
                } finally {
                    response.close();
                }
                HttpLog.i("<-- " + response.code() + " " + r.url());
                if (!response.isSuccessful()) {
                    fail(callBack, new ApiException("HTTP " + response.code(), null));
                    return;
                }
                final T value;
                try {
                    value = convert(callBack, body);
                } catch (RuntimeException e) {
                    fail(callBack, new ApiException(e.getMessage(), e));
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(value);
                    }
                });
            }
        });
    }

    /** The body as the callback's type argument: the text itself for String, else parsed by gson. */
    @SuppressWarnings("unchecked")
    private static <T> T convert(SimpleCallBack<T> callBack, String body) {
        Type type = ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return type == String.class ? (T) body : (T) new Gson().fromJson(body, type);
    }

    private static void fail(final SimpleCallBack<?> callBack, final ApiException e) {
        HttpLog.exception(e);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }
}

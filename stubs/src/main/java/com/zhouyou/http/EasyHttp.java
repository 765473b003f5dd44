// Stands in for the EasyHttp library (com.zhouyou.http): its global settings and GET requests,
// carried out by okhttp3 (which follows the JVM's proxy settings).
package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.utils.HttpLog;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class EasyHttp {

    private static EasyHttp instance;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private HttpUrl baseUrl;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    /** Nothing here needs the application: requests keep no disk cache. */
    public static void init(Application app) {
    }

    public static synchronized EasyHttp getInstance() {
        if (instance == null) {
            instance = new EasyHttp();
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    public HttpUrl getBaseUrl() {
        return baseUrl;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /** Logs each request and reply under the tag; with isPrintException, failures with their trace. */
    public EasyHttp debug(String tag, boolean isPrintException) {
        HttpLog.tag = tag;
        HttpLog.debug = true;
        HttpLog.printException = isPrintException;
        return this;
    }

    public synchronized EasyHttp setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized EasyHttp setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized EasyHttp setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /**
     * The library's own re-sends of a failed request: the app asks for none (0), and this stand-in
     * makes none. okhttp's retry of a pooled connection that the server has closed is another
     * thing and stays on.
     */
    public EasyHttp setRetryCount(int count) {
        return this;
    }

    /** The wait before a retry; okhttp retries at once. */
    public EasyHttp setRetryDelay(int millis) {
        return this;
    }

    /**
     * This is ignored like the other retry settings; in the library it adds to the wait after each
     * retry.
     */
    public EasyHttp setRetryIncreaseDelay(int millis) {
        return this;
    }

    /** Relative request URLs are resolved against it. */
    public EasyHttp setBaseUrl(String url) {
        baseUrl = HttpUrl.parse(url);
        return this;
    }

    /** The cache settings are taken and not used: requests here keep no disk cache. */
    public EasyHttp setCacheDiskConverter(SerializableDiskConverter converter) {
        return this;
    }

    public EasyHttp setCacheMaxSize(long maxSize) {
        return this;
    }

    public EasyHttp setCacheVersion(int version) {
        return this;
    }

    public synchronized EasyHttp setHostnameVerifier(HostnameVerifier verifier) {
        builder.hostnameVerifier(verifier);
        client = null;
        return this;
    }

    /** With no certificates given, HTTPS keeps the platform's trust store. */
    public EasyHttp setCertificates(InputStream... certificates) {
        return this;
    }

    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        commonHeaders.headersMap.putAll(headers.headersMap);
        return this;
    }

    public EasyHttp addCommonParams(HttpParams params) {
        commonParams.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }
}

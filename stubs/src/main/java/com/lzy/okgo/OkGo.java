// Stands in for the OkGo library (com.lzy.okgo): its global settings and GET requests, carried
// out by okhttp3 (which follows the JVM's proxy settings).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

public final class OkGo {

    private static OkGo instance;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private Logger logger;
    private Level level;

    /** Nothing here needs the application: no response cache is kept. */
    public static void init(Application app) {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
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

    /** Each request and its reply are logged under the tag at the level. */
    public OkGo debug(String tag, Level level, boolean isPrintException) {
        // isPrintException is ignored here, though OkGo uses it to print exceptions.
        this.logger = Logger.getLogger(tag);
        this.level = level;
        return this;
    }

    public void log(String msg) {
        if (logger != null) {
            logger.log(level, msg);
        }
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /** No response cache is kept, so every mode goes to the network. */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    /**
     * The time is ignored here; OkGo uses it to expire cached replies.
     */
    public OkGo setCacheTime(long millis) {
        return this;
    }

    /**
     * The library's own re-sends of a failed request: the app asks for none (0), and this stand-in
     * makes none. okhttp's retry of a pooled connection that the server has closed is another
     * thing and stays on.
     */
    public OkGo setRetryCount(int count) {
        return this;
    }
}

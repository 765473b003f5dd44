/*
 * Sets up the shared EasyHttp client with timeouts, retry settings, base URL, disk cache, hostname
 * checking and common headers and parameters. It also offers a helper that formats the current
 * local time as text.
 */
package com.example.weijiaxiao.im;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.utils.HttpLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpConfig {
    private static final String OPEN_API = "http://open.aichezaixian.com/route/rest/";


    /**
     * Must run before requests made through EasyHttp can rely on these settings. Every request
     * gets a form-encoded Content-Type header.
     */
    public static void initConfig() {
        //请求头
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        //公共参数
        HttpParams params = new HttpParams();


        // Each timeout is 60 * 1000 = 60000 ms. The cache limit is 50 * 1024 * 1024 = 52428800
        // bytes.
        EasyHttp.getInstance()
                .debug("Jack_HTTP_DeBug", false)
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(60 * 1000)
                .setConnectTimeout(60 * 1000)
                .setRetryCount(0)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500)
                .setBaseUrl(OPEN_API)
                .setCacheDiskConverter(new SerializableDiskConverter())
                .setCacheMaxSize(50 * 1024 * 1024)
                .setCacheVersion(1)
                .setHostnameVerifier(new UnSafeHostnameVerifier(OPEN_API))
                .setCertificates()
                .addCommonHeaders(headers)
                .addCommonParams(params);
    }

    /**
     * Logs the host it was built with and each hostname it checks. The stored host appears only in
     * log output.
     */
    public static class UnSafeHostnameVerifier implements HostnameVerifier {

        private String host;

        public UnSafeHostnameVerifier(String host) {
           this.host = host;
            HttpLog.i("###############　UnSafeHostnameVerifier " + host);
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            HttpLog.i("############### verify " + hostname + " " + host);
            // The decision is left entirely to the platform's default HttpsURLConnection verifier.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * A new SimpleDateFormat is built on each call, since that class is not thread-safe. The
     * result is year-first, 24-hour, second-precision text in the device's default time zone.
     */
    public static String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }
}

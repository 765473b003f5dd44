/*
 * Small static helpers: a network check, dp and sp to pixel conversion, and the push-token
 * binding. The binding reads the token and system UI from WjxApp, builds the URL with UrlUtil and
 * sends it through OKHttpUtils. It writes its outcome back into WjxApp only when a reply arrives.
 */
package com.example.weijiaxiao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

public class OtherUtils {

    private static final String TAG = "OtherUtils";

    public static boolean isConnectNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected; a network that exists but is still connecting gives false.
        return info != null && info.isConnected();
    }

    public static int dp2px(int dp, Context context) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 1.5 is 15.5, which
        // gives 16 rather than 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(int sp, Context context) {
        // Same rounding, but with scaledDensity so the user's font-size setting is counted.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Sends the push token of this device to the school server for the signed-in user, so its
     * notices reach this phone. The type says which push service gave the token: 1 Xiaomi, 0 Umeng.
     * Without a token (push not registered) nothing is sent.
     */
    public static void bindDeviceToken(String userId, int isTeacher) {
        String token = WjxApp.getDeviceToken();
        if (token == null || token.isEmpty()) {
            return;
        }
        // Only the exact "sys_miui" value picks type 1; null or any other value gives 0.
        int type = "sys_miui".equals(WjxApp.getSystemUi()) ? 1 : 0;
        String url = UrlUtil.getBindJpushIdUrl(token, userId, isTeacher, type);
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog(TAG + ":" + e.toString());
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog(TAG + ":" + response.code());
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    // A state of 200 stores true and any other state stores false; a body that
                    // isn't JSON or lacks an int "state" only logs and leaves the flag unchanged.
                    WjxApp.setIsBindDeviceToken(new JSONObject(s).getInt("state") == 200);
                } catch (Exception e) {
                    LogUtil.printErrorLog(TAG + ":" + e.toString());
                }
            }
        });
    }
}

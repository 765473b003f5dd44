/*
 * Checks a fixed update endpoint for a newer app build and, when one exists, asks the user whether
 * to download it. checkUpdateStart keeps the given Context in static fields, reads the local
 * version code and fetches JSON with OkGo. A newer versionCode leads to doNewVersionUpdate, which
 * shows a ToastDialog. Its right button starts UpdateService with the download URL.
 */
package com.example.weijiaxiao.ui.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkDownUtils {
    private static Context context;
    private static ProgressDialog downBar;
    private static Handler handler;
    private static int server_code;    //更新apk 的版本号
    private static int local_code;    //本地apk 的版本号
    private static String saveapkname = "";    //下载后 想要保存的文件名
    private static String appurl = "http://update.example/android.php";    //检查更新的地址
    private static String describe = "";
    private static String versions = "";
    /*
        检测版本更新 请求网络 获取最新版本以及下载地址
     */
    public static void checkUpdateStart(final Context context, final Handler handler) {
        ApkDownUtils.context = context;
        ApkDownUtils.handler = handler;

        saveapkname = "weijiaxiao.apk";
        // The version code arrives as a string and is parsed, so it must hold a plain integer.
        local_code = Integer.parseInt(SystemUtils.getAppVersionCode());

        // Tagging with the Context lets the request be cancelled later through OkGo's tag-based
        // cancel.
        OkGo.get(appurl)
                .tag(context)
                .cacheMode(CacheMode. DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                          try { JSONObject jsonObject = new JSONObject(s);
                              String url = jsonObject.optString("url");
                              // optString returns "" for a missing key, and that empty string
                              // makes parseInt throw, which this catch block does not handle.
                              int codeVer = Integer.parseInt(jsonObject.optString("versionCode"));
                              // The dialog appears only when the server code is strictly higher;
                              // local 12 against server 13 prompts, while 13 against 13 does
                              // nothing.
                              if (local_code < codeVer) {//服务器的版本号高于本地的则提示更新
                                  doNewVersionUpdate(url);//是否更新对话框
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });

    }

    // 提示更新
    private static void doNewVersionUpdate(final String url) {
        // Uses the static context stored by checkUpdateStart, so this only works after that call.
        ToastDialog toast = new ToastDialog(context,"残忍拒绝","立即更新");
        toast.setToastDialogListener(new ToastDialog.OnToastDialogListener() {
            @Override
            public void onToastDialogLeft(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onToastDialogRight(Dialog dialog) {
                Intent it = new Intent(context, UpdateService.class);
                it.putExtra("apkUrl", "" + url);
                context.startService(it);
                dialog.dismiss();
            }
        });
        // Back or an outside tap simply closes the prompt without starting the download.
        toast.setCancelable(true);
        toast.setCanceledOnTouchOutside(true);
        toast.show();
    }


}

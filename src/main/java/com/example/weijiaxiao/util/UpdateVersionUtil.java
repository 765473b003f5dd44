/*
 * Checks the server for a newer app version and prompts the user to update. updateVersion stores
 * the caller's Context and sends a GET to version.php. On success, doResponse reads the installed
 * versionName, parses number, status and url from the JSON reply, and compares the two dotted
 * versions part by part. If the server's version is newer, status "1" opens a non-cancelable
 * dialog that starts a download task, and "0" opens an optional dialog that views the URL. The
 * shared instance keeps the Context and both dialogs between calls, so clearInfo should run when
 * that Context goes away.
 */
package com.example.weijiaxiao.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateVersionUtil {

    private String TAG = UpdateVersionUtil.class.getName();
    private String version;
    /**
     * Holds the reply's status field: "1" selects the forced dialog and "0" the optional one,
     * while any other value only shows a toast.
     */
    private String isForceUpdate;
    /**
     * Read when a button is pressed, not when the dialog is built, so a cached dialog uses the URL
     * from the most recent reply.
     */
    private String checkUpdateUrl;
    private String server_v;
    private Context mContext;
    /**
     * Each dialog is built once per Context and reshown while that Context stays the same;
     * updateVersion drops both when a different Context arrives.
     */
    private AlertDialog forceUpdateDialog;
    private AlertDialog updateDialog;

    private UpdateVersionUtil(){

    }

    /**
     * The JVM initializes this holder on its first access, so the instance is created lazily on
     * the first getInstance call and only once.
     */
    private static class UpdateInstanceMake{
        public static final UpdateVersionUtil UPDATE_VERSION_UTIL = new UpdateVersionUtil();
    }

    /**
     * Dismisses any open dialog and forgets the Context; a later updateVersion call sets a new
     * Context before anything is shown again.
     */
    public void clearInfo(){
        if(forceUpdateDialog != null){
            forceUpdateDialog.dismiss();
            forceUpdateDialog = null;
        }
        if(updateDialog != null){
            updateDialog.dismiss();
            updateDialog = null;
        }
        mContext = null;
    }

    public static UpdateVersionUtil getInstance(){
        return UpdateInstanceMake.UPDATE_VERSION_UTIL;
    }

    public void updateVersion(Context context){
        if(mContext != context){
            // dialogs built for the old context are dropped
            forceUpdateDialog = null;
            updateDialog = null;
        }
        mContext = context;
        // The reply body must be a JSON object with string fields number, status and url;
        // otherwise doResponse prints the exception and shows nothing.
        String params = "act=select&type=0";
        String url = Globals.Main_DOMAIN+"version.php?" + params;
        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG+":"+e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                doResponse(response);
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printDataLog(TAG+":"+response.code());
            }
        });
    }

    private void doResponse(String response){
        try {
            // Uses mContext's package name, so updateVersion must have set the Context before the
            // reply is handled.
            PackageInfo packageInfo = WjxApp.getWjxApp().getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = packageInfo.versionName;
            JSONObject jsonObject = new JSONObject(response);
            server_v = jsonObject.getString("number");
            isForceUpdate = jsonObject.getString("status");
            checkUpdateUrl = jsonObject.getString("url");
            boolean compareRes = false;
            String[] version_str = version.split("[.]");
            String[] service_version_str = server_v.split("[.]");
            // Versions are compared only when both split on literal dots into exactly three parts;
            // otherwise compareRes stays false and no prompt appears. Local 1.2.9 against server
            // 1.3.0 ties on 1, then 2 < 3 sets true; local 1.3.0 against 1.2.9 stops at 3 > 2 with
            // false.
            if (version_str.length == 3 && service_version_str.length == 3) {
                if (Integer.parseInt(version_str[0]) < Integer.parseInt(service_version_str[0])) {
                    compareRes = true;
                } else if (Integer.parseInt(version_str[0]) == Integer.parseInt(service_version_str[0])) {
                    if (Integer.parseInt(version_str[1]) < Integer.parseInt(service_version_str[1])) {
                        compareRes = true;
                    } else if (Integer.parseInt(version_str[1]) == Integer.parseInt(service_version_str[1])) {
                        if (Integer.parseInt(version_str[2]) < Integer.parseInt(service_version_str[2])) {
                            compareRes = true;
                        } else {
                            compareRes = false;
                        }
                    } else {
                        compareRes = false;
                    }
                } else {
                    compareRes = false;
                }
            }
            if(compareRes){
                // 需要更新版本，提示用户升级
                switch (isForceUpdate) {
                    case "1":
                        alertForceUpdateDialog();
                        break;
                    case "0":
                        alertUpdateDialog();
                        break;
                    default:
                        ToastUtil.toastString("get isForceUpdate failed");
                        break;
                }
            }

        }catch (Exception e){
            // A non-numeric version part, a missing JSON field or an unknown package all end here:
            // the trace is printed and no dialog is shown.
            e.printStackTrace();
        }
    }

    private void alertForceUpdateDialog(){
        // Reuses the cached dialog, skipping show() while it is already visible so it isn't shown
        // twice.
        if(forceUpdateDialog!=null){
            if(!forceUpdateDialog.isShowing()){
                forceUpdateDialog.show();
            }
        }else {
            // Non-cancelable, so back presses and outside taps don't close it; the button still
            // dismisses it on click, and the prompt returns only when a later updateVersion finds
            // a newer version.
            forceUpdateDialog = new AlertDialog.Builder(mContext)
                    .setTitle("版本更新提示")
                    .setMessage("亲，请更新新版本")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(TextUtils.isEmpty(checkUpdateUrl)){
                                ToastUtil.toastString("获取服务器下载地址失败。");
                            }else {
                                // The download task gets mContext and the URL that is current at
                                // click time.
                                AppDownloaderTask appDownloaderTask = new AppDownloaderTask(mContext);
                                appDownloaderTask.execute(checkUpdateUrl);
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * 可选更新提示
     */
    private void alertUpdateDialog() {
        if(updateDialog != null){
            if(!updateDialog.isShowing()){
                updateDialog.show();
            }
        }else {
            updateDialog = new AlertDialog.Builder(mContext)
                    .setTitle("版本更新提示")
                    .setMessage("亲，有新版本，是否更新呢？")
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(TextUtils.isEmpty(checkUpdateUrl)){
                                ToastUtil.toastString("获取服务器下载地址失败。");
                            }else {
                                // ACTION_VIEW hands the URL to whatever activity handles it, such
                                // as a browser, through mContext.
                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(checkUpdateUrl));
                                mContext.startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Cancel adds nothing to the default dismissal, so updateDialog stays
                        // cached for reuse.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
}

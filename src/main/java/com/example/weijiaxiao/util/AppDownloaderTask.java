/*
 * Downloads the body at one URL into a fixed file in the app cache on a background thread, then on
 * the main thread either shows a failure toast or starts a view intent for that file as an APK.
 * doInBackground returns the file, or null on a non-success status or any exception, and
 * onPostExecute branches on that null. execute must be given at least one URL, and only the first
 * is read.
 */
package com.example.weijiaxiao.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new version's APK into the cache and hands it to the installer, through the
 * manifest's file provider (update_paths), which lets the installer read it.
 */
public class AppDownloaderTask extends AsyncTask<String, Void, File> {

    private final Context mContext;

    public AppDownloaderTask(Context context) {
        // The application context is kept rather than the caller's, so the task does not hold on
        // to an activity while the download runs.
        mContext = context.getApplicationContext();
    }

    @Override
    protected File doInBackground(String... urls) {
        // Each run writes to the same name in the cache directory, replacing the previous
        // download.
        File apk = new File(mContext.getCacheDir(), "weijiaxiao.apk");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(urls[0]).build()).execute();
             FileOutputStream out = new FileOutputStream(apk)) {
            if (!response.isSuccessful()) {
                return null;
            }
            // The whole body is read into memory and written in one call, so the download's size
            // is bounded by available heap.
            out.write(response.body().bytes());
            return apk;
        } catch (Exception e) {
            LogUtil.printErrorLog("AppDownloaderTask:" + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk == null) {
            ToastUtil.toastString("下载新版本失败");
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".update". It must match a FileProvider declared
        // with that authority, whose paths cover the cache directory, or getUriForFile fails.
        install.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".update", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the start comes from an application context, not an activity.
        // The read grant lets the installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(install);
    }
}

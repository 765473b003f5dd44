package com.example.weijiaxiao.ui.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.weijiaxiao.util.AppDownloaderTask;

/**
 * Downloads the APK at the "apkUrl" extra and hands it to the installer.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The download runs in the task on the application context.
        new AppDownloaderTask(this).execute(intent.getStringExtra("apkUrl"));
        // The service stops at once, without waiting for the download.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

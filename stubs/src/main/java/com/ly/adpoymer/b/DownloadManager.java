// Stands in for the ad aggregator SDK's app downloader: no ad server serves apps here, so
// nothing is downloaded.
package com.ly.adpoymer.b;

import android.content.Context;

import com.ly.adpoymer.c.LogUtil2;
import com.ly.adpoymer.model.ApkBean;

public class DownloadManager {

    public static void download(Context context, ApkBean bean) {
        LogUtil2.log("no download for " + bean.packageName);
    }
}

package com.example.weijiaxiao.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, read through the context given at init.
 */
public class SystemUtils {

    private static Context context;

    public static void init(Context context) {
        // The application context is kept, so this static field holds no activity.
        SystemUtils.context = context.getApplicationContext();
    }

    /** The version code, "0" when it cannot be read. */
    public static String getAppVersionCode() {
        // init must run first; otherwise context is null here.
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }
}

// Stands in for the second push SDK's storage check used before logs are archived: whether
// external storage is mounted and writable.
package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

public class c {

    public static boolean d() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

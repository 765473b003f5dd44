// Stands in for the second push SDK's logger setting: it keeps the app's logger.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface loggerInterface) {
        // The logger is only kept here; the real SDK writes its own log lines to it.
        logger = loggerInterface;
    }
}

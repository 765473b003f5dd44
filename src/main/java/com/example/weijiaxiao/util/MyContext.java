package com.example.weijiaxiao.util;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand.
 */
public class MyContext {

    private static Context context;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so a passed activity is not
        // held after it ends.
        MyContext.context = context.getApplicationContext();
    }
}

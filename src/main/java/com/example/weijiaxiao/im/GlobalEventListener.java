package com.example.weijiaxiao.im;

import android.content.Context;

/**
 * The app-wide receiver of chat events, registered once by the application.
 */
public class GlobalEventListener {

    private final Context appContext;

    public GlobalEventListener(Context context) {
        appContext = context;
    }
}

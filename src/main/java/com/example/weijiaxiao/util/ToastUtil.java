/*
 * Shows long-duration toasts on the application context from WjxApp, taking either literal text or
 * a string resource id that is resolved first.
 */
package com.example.weijiaxiao.util;

import android.widget.Toast;

import com.example.weijiaxiao.WjxApp;

public class ToastUtil {

    public static void toastString(String content){
        Toast.makeText(WjxApp.getWjxApp(),content,Toast.LENGTH_LONG).show();
    }

    public static void toastString(int strRes){
        Toast.makeText(WjxApp.getWjxApp(),WjxApp.getWjxApp().getString(strRes),Toast.LENGTH_LONG).show();
    }
}

package com.example.weijiaxiao.im;

import android.content.Context;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.util.ToastUtil;

/**
 * Turns a failed chat call's response code into the message the chat screens show.
 */
public class HandleResponseCode {

    public static void onHandle(Context context, int status, boolean showToast) {
        String msg = "聊天服务出错，错误码：" + status;
        // the chat lists show this while the chat sign-in has not succeeded
        WjxApp.getApp().loginImErrorMsg = msg;
        if (showToast) {
            ToastUtil.toastString(msg);
        }
    }
}

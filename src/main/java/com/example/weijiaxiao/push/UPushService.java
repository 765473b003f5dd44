package com.example.weijiaxiao.push;

import android.content.Context;
import android.content.Intent;

import com.example.weijiaxiao.util.LogUtil;
import com.umeng.message.UmengMessageService;

/**
 * The service the push SDK starts with each message that reaches the phone; the message is
 * logged.
 */
public class UPushService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        LogUtil.printDataLog("UPushService:" + intent);
    }
}

package com.example.weijiaxiao.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.util.LogUtil;
import com.google.gson.Gson;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The service the push SDK starts with each message that reaches the phone (the message as JSON in
 * the "body" extra). Its custom text names the mark to count and whose it is (a child's id, or a
 * teacher's user id): {"mark":"notice_notif_mark","id":"500001","title":...,"text":...}. The mark
 * is counted in the preferences named by that id, a notification is shown under that id, and the
 * home screen is told to show its marks again.
 */
public class UPushService extends UmengMessageService {

    private static final String CHANNEL = "school";

    @Override
    public void onMessage(Context context, Intent intent) {
        LogUtil.printDataLog("UPushService:" + intent);
        try {
            UMessage message = new Gson().fromJson(intent.getStringExtra("body"), UMessage.class);
            JSONObject custom = new JSONObject(message.custom);
            String id = custom.getString("id");
            String mark = custom.getString("mark");
            SharedPreferences marks = context.getSharedPreferences(id, MODE_PRIVATE);
            marks.edit().putInt(mark, marks.getInt(mark, 0) + 1).commit();

            NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // the home screen cancels it by the same id (tag) and number 2
            manager.notify(id, 2, new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(R.mipmap.home)
                    .setContentTitle(custom.optString("title"))
                    .setContentText(custom.optString("text"))
                    .build());
            EventBus.getDefault().post(EventMessageType.MARKHINTPUSH);
        } catch (Exception e) {
            LogUtil.printErrorLog("UPushService:" + e.toString());
        }
    }
}

package com.example.weijiaxiao.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.ui.AttendanceTypeAcstivity;
import com.example.weijiaxiao.ui.ClassBrandActivity;
import com.example.weijiaxiao.ui.LockMessageActivity;
import com.example.weijiaxiao.ui.ParentsAndTeacherActivity;
import com.example.weijiaxiao.ui.SendNoticeNoticeActivity;
import com.example.weijiaxiao.ui.StuComment_Ac;
import com.example.weijiaxiao.ui.StuHomeWork_Act;
import com.example.weijiaxiao.ui.StuNoticeActivity;
import com.example.weijiaxiao.util.DeviceUtils;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.UtilTime;
import com.google.gson.Gson;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The service the push SDK starts with each message that reaches the phone (the message as JSON in
 * the "body" extra). Its custom text names the mark to count and whose it is (a child's id, or a
 * teacher's user id): {"mark":"notice_notif_mark","id":"500001","title":...,"text":...}. The mark
 * is counted in the preferences named by that id, a notification is shown under that id and the
 * number its screen clears, and the home screen is told to show its marks again. The mark
 * "noTake" or "noAttendance" is an alert about the child of that id instead: its title and text
 * are kept for the home's dialog, and its notification is shown under the kind and the child's id.
 * While the screen is locked the message is also listed over the lock screen.
 */
public class UPushService extends UmengMessageService {

    private static final String CHANNEL = "school";
    /** each mark at the number its screen cancels its notification by (2 is the home's) */
    private static final List<String> MARKS = Arrays.asList("comment_notif_mark", "notice_notif_mark", null,
            "attence_notif_mark", "homework_notif_mark", "school_notice_mark", "jz_classbrand_notice_mark", "classbrand_notif_mark");
    /** the screen the home opens for each of them */
    private static final Class[] SCREENS = {StuComment_Ac.class, StuNoticeActivity.class, null,
            AttendanceTypeAcstivity.class, StuHomeWork_Act.class, SendNoticeNoticeActivity.class, ClassBrandActivity.class, ClassBrandActivity.class};

    @Override
    public void onMessage(Context context, Intent intent) {
        LogUtil.printDataLog("UPushService:" + intent);
        try {
            // The SDK puts the whole message, as JSON, in the "body" extra.
            UMessage message = new Gson().fromJson(intent.getStringExtra("body"), UMessage.class);
            JSONObject custom = new JSONObject(message.custom);
            String id = custom.getString("id");
            String mark = custom.getString("mark");
            // optString gives "" when title or text is missing, so the notification may have an
            // empty title.
            String title = custom.optString("title");
            String text = custom.optString("text");
            String tag = id;
            // A received mark is never null, so the null at index 2 is never matched here. It only
            // keeps the numbers aligned.
            int number = MARKS.indexOf(mark);
            Class screen;
            // Any mark not in MARKS takes this branch, not only "noTake" and "noAttendance". A
            // non-numeric id throws, and the message is dropped by the catch.
            if (number < 0) {
                // the home reads "noTake1" and "noAttendance<child id>", and on OK cancels (kind, studentID)
                context.getSharedPreferences(mark + ("noTake".equals(mark) ? "1" : id), MODE_PRIVATE).edit()
                        .putString("title", title).putString("msg", text).putInt("studentID", Integer.parseInt(id)).commit();
                tag = mark;
                // For example, "noAttendance" with id "500001" gives the notification
                // ("noAttendance", 500001) and the preferences "noAttendance500001".
                number = Integer.parseInt(id);
                screen = ParentsAndTeacherActivity.class;
            } else {
                SharedPreferences marks = context.getSharedPreferences(id, MODE_PRIVATE);
                // commit writes synchronously, so the home reads the new count when the event
                // below reaches it.
                marks.edit().putInt(mark, marks.getInt(mark, 0) + 1).commit();
                // For example, "notice_notif_mark" with id "500001" adds one to that key in the
                // preferences "500001". It then notifies as ("500001", 1) and opens
                // StuNoticeActivity.
                screen = SCREENS[number];
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8 and later show nothing without a channel. Repeating the call with the
                // same id adds no second channel.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // A later message with the same tag and number replaces this notification instead of
            // adding another.
            manager.notify(tag, number, new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(R.mipmap.home)
                    .setContentTitle(title)
                    .setContentText(text)
                    .build());
            // Posted after the count is stored, so the home screen redraws its marks from the new
            // value.
            EventBus.getDefault().post(EventMessageType.MARKHINTPUSH);

            if (DeviceUtils.isScreenLocked(context)) {
                WjxApp app = WjxApp.getWjxApp();
                StudentBean child = null;
                // Only a parent's id names a child. For a teacher the id is the user id and child
                // stays null.
                if (app.getIsTeacher() == 0) {
                    for (StudentBean studentBean : app.getStudentBeanArrayList()) {
                        // There is no break, so if an id were listed twice the last match would
                        // win.
                        if (id.equals(studentBean.getId())) {
                            child = studentBean;
                        }
                    }
                }
                // NEW_TASK is needed because a Service has no task to start an activity in.
                context.startActivity(new Intent(context, LockMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("lockMessage", new LockMessage(UtilTime.formatNowTimeToyyyymmddhhmmss(), title, text, screen, app.getIsTeacher(), child)));
            }
        } catch (Exception e) {
            LogUtil.printErrorLog("UPushService:" + e.toString());
        }
    }
}

/*
 * Checks the home screen's routing under Robolectric after a sign-in through the sign-in screen
 * against the stub server. It covers which screen each menu item starts, when a child chooser
 * comes first, and how device type, pushes, lost-child pages, unread chat and version updates
 * reach the home. Helpers sign in, build the home and drain the intents it started on creation, so
 * later getNextStartedActivity calls return only what a tap started. Push tests hand JSON bodies
 * straight to the push service, then read the shadow notification manager and the shown dialogs.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.push.UPushService;
import com.example.weijiaxiao.ui.util.ToastDialog;
import com.example.weijiaxiao.ui.util.UpdateService;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.ShareUtil;
import com.google.gson.JsonObject;
import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.ChatStore;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

    /** Signs in as the sign-in screen does. */
    private static void signedIn(boolean teacher, String phone, String password) {
        // Clears the token and teacher list first, so the wait below only succeeds on values set
        // by this sign-in.
        WjxApp.setToken("");
        WjxApp.getWjxApp().setTeacherListArray(null);
        LoginActivity login = StartTest.signIn(teacher, phone, password);
        // For a teacher, the wait also requires the teacher list to be filled.
        waitFor(() -> login.isFinishing() && (!teacher || WjxApp.getWjxApp().getTeacherListArray() != null));
    }

    /** ... then opens the home screen it goes to. */
    private static ParentsAndTeacherActivity home(boolean teacher, String phone, String password) {
        signedIn(teacher, phone, password);
        return open();
    }

    private static ParentsAndTeacherActivity open() {
        ParentsAndTeacherActivity home = Robolectric.buildActivity(ParentsAndTeacherActivity.class).setup().get();
        // what sign-in started, and the home's permission request
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** Taps a menu item and returns the intent it starts. */
    private static Intent tap(Activity screen, int item) {
        screen.findViewById(item).performClick();
        // Returns null when the tap started nothing, for example when it only toasts.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String studentOf(Intent intent) {
        return ((StudentBean) intent.getSerializableExtra("studentBean")).getId();
    }

    /** Opens the page screen the intent starts and returns the address it loads. */
    private static String pageOf(Intent intent) {
        // Building the page runs its load; the shadow WebView then reports the last URL.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aParentWithTwoChildrenChoosesTheChildForEachScreen() {
        ParentsAndTeacherActivity home = home(false, "13900000001", "654321");
        // Parallel arrays: after the chooser, item i must start screens[i].
        int[] items = {R.id.clickNotice, R.id.clickHomework, R.id.clickAttendance, R.id.clickComment, R.id.clickMark, R.id.clickCourse, R.id.address_book};
        Class<?>[] screens = {StuNoticeActivity.class, StuHomeWork_Act.class, AttendanceTypeAcstivity.class, StuComment_Ac.class, StuMarkActivity.class, StuSyllabusActivity.class, ParentsContactActivity.class};
        for (int i = 0; i < items.length; i++) {
            Intent choose = tap(home, items[i]);
            assertEquals(ChoiceChildActivity.class.getName(), choose.getComponent().getClassName());
            ChoiceChildActivity chooser = Robolectric.buildActivity(ChoiceChildActivity.class, choose).setup().get();
            // Picks the second child, 500002, so every screen must carry that id.
            chooser.selectStudent(1);
            Intent screen = shadowOf(chooser).getNextStartedActivity();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            assertEquals("500002", studentOf(screen));
        }
        // The parents' attendance item goes to the type list, with StuAttendanceActivity as the
        // screen its rows start.
        assertEquals("StuAttendanceActivity", tap(home, R.id.clickAttendance).getStringExtra("activityclass"));
        // 首页: the chosen child's school page
        ChoiceChildActivity chooser = Robolectric.buildActivity(ChoiceChildActivity.class, tap(home, R.id.home_but)).setup().get();
        chooser.selectStudent(1);
        assertEquals("http://app1.school-portal.example/", pageOf(shadowOf(chooser).getNextStartedActivity()));
        // the home's first start counts the parents' visit and fetches the chat token
        waitFor(() -> StubServers.school().state().getAsJsonObject("school").get("statistics").getAsInt() == 1);
        waitFor(() -> "rc300001".equals(WjxApp.getToken()));
    }

    @Test
    public void aChildsDeviceOpensByItsType() {
        ParentsAndTeacherActivity home = home(false, "13900000001", "654321");
        ChoiceChildActivity chooser = Robolectric.buildActivity(ChoiceChildActivity.class, tap(home, R.id.clickSafe)).setup().get();
        // The device route waits on a server lookup before starting TrackingActivity with the IMEI
        // as userName. It also stores device type 1 on the child.
        chooser.selectStudent(0);
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent tracking = shadowOf(chooser).getNextStartedActivity();
        assertEquals(TrackingActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("868120000000001", tracking.getStringExtra("userName"));
        assertEquals(1, WjxApp.getWjxApp().getStudentBeanArrayList().get(0).getMyDeviceType());
    }

    @Test
    public void aParentWithOneChildGoesStraightToTheScreen() {
        ParentsAndTeacherActivity home = home(false, "13900000003", "654321");
        // With one child, menu items skip the chooser and carry 500003 directly.
        assertEquals("500003", studentOf(tap(home, R.id.clickNotice)));
        Intent intro = tap(home, R.id.clickSafe);
        assertEquals(WebViewActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(Globals.GONGNENGJIESHAO, intro.getStringExtra("url"));
        assertEquals("http://app1.school-portal.example/", pageOf(tap(home, R.id.home_but)));
        home.findViewById(R.id.clickVideo).performClick();
        // The video item starts its screen only after an asynchronous step, hence the wait.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("500003", studentOf(shadowOf(home).getNextStartedActivity()));
        tap(home, R.id.clickHappySchool);
        assertEquals("功能暂未开发或等待接入中", ShadowToast.getTextOfLatestToast());
        Intent settings = tap(home, R.id.toolBarRightLayout);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Settings receives the signed-in parent's student list, which holds one child here.
        assertEquals(1, ((java.util.List<?>) settings.getSerializableExtra("studentList")).size());
    }

    @Test
    public void theFirstFamilyNumberTapFetchesTheDeviceTypeAndOpensItsNumbers() {
        // A type 8 device is added to 500003 before sign-in, so the sign-in loads it. The
        // family-number tap then fetches its type and opens BindPhoneActivity.
        JsonObject device = new JsonObject();
        device.addProperty("imei", "868120000000011");
        device.addProperty("type", 8);
        StubServers.school().find("students", "id", "500003").getAsJsonArray("devices").add(device);
        ParentsAndTeacherActivity home = home(false, "13900000003", "654321");
        home.findViewById(R.id.familynumber_imageview).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent numbers = shadowOf(home).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), numbers.getComponent().getClassName());
        assertEquals("500003", studentOf(numbers));
    }

    @Test
    public void aDeviceWithNoNumberIsToldOfAndTheHomeStays() {
        JsonObject device = new JsonObject();
        device.addProperty("imei", "868120000000012");
        // With a type 10 device, the safety item toasts that there is no bound number and the home
        // is not closed.
        device.addProperty("type", 10);
        StubServers.school().find("students", "id", "500003").getAsJsonArray("devices").add(device);
        ParentsAndTeacherActivity home = home(false, "13900000003", "654321");
        home.findViewById(R.id.clickSafe).performClick();
        waitFor(() -> "该设备为绑定手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isFinishing());
    }

    @Test
    public void theHomesChatMarkCountsUnreadMessages() {
        ParentsAndTeacherActivity home = home(false, "13900000001", "654321");
        // a teacher's message, written on the teacher's device, reaches the father's
        ChatStore.signIn("13800000001");
        Message message = Conversation.createSingleConversation("13900000001", "").createSendTextMessage("明天开家长会");
        ChatStore.signIn("13900000001");
        JMessageClient.sendMessage(message);
        TextView mark = home.findViewById(R.id.quanzi_mark);
        waitFor(() -> "1".equals(mark.getText().toString()));
        assertEquals(View.VISIBLE, mark.getVisibility());
    }

    @Test
    public void aLostChildsPageOpensOnceOnTheHome() {
        JsonObject lost = new JsonObject();
        lost.addProperty("childid", 7);
        lost.addProperty("url", "lost.school-portal.example/7");
        StubServers.school().state().getAsJsonArray("lostchildren").add(lost);
        signedIn(false, "13900000003", "654321");
        // The home is built directly rather than through open(), which would drain and lose the
        // lost-child page intent.
        Activity home = Robolectric.buildActivity(ParentsAndTeacherActivity.class).setup().get();
        Intent[] page = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            // Keeps the first intent titled 丢失儿童 among everything the home starts.
            page[0] = next != null && "丢失儿童".equals(next.getStringExtra("title")) ? next : page[0];
            return page[0] != null;
        });
        assertEquals("http://lost.school-portal.example/7", page[0].getStringExtra("url"));
        // shown once: the home remembers the child
        assertEquals(7, ShareUtil.getDataFromShare(home, "lostID", -1));
    }

    @Test
    public void theLearningPageOpensTheSchoolsAddress() {
        HappySchool page = Robolectric.buildActivity(HappySchool.class).setup().get();
        WebView web = page.findViewById(R.id.happySchoolWebView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://app1.school-portal.example/happy/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aTeachersMenuOpensTheTeachersScreens() {
        // Teacher 13800000001 has several classes, so marks go through ClassSelectActivity first.
        ParentsAndTeacherActivity home = home(true, "13800000001", "123456");
        Intent marks = tap(home, R.id.clickMark);
        assertEquals(ClassSelectActivity.class.getName(), marks.getComponent().getClassName());
        assertEquals("SendStuMarkActivity", marks.getStringExtra("activityclass"));
        assertEquals(SendNoticeNoticeActivity.class.getName(), tap(home, R.id.clickNotice).getComponent().getClassName());
        assertEquals("CommentStuActivity", tap(home, R.id.clickComment).getStringExtra("activityclass"));
        assertEquals("AttendanceStuActivity", tap(home, R.id.clickAttendance).getStringExtra("activityclass"));
        assertEquals("StuSyllabusActivity", tap(home, R.id.clickCourse).getStringExtra("activityclass"));
        assertEquals("http://app1.school-portal.example/", tap(home, R.id.home_but).getStringExtra("url"));
        // a teacher's settings leave out the parents' rows
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tap(home, R.id.toolBarRightLayout)).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.device_setting).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.bindOtherUser).getVisibility());

        // Teacher 13800000002 has one class, so marks open SendStuMarkActivity directly with that
        // class's id, 102.
        ParentsAndTeacherActivity oneClass = home(true, "13800000002", "123456");
        Intent exams = tap(oneClass, R.id.clickMark);
        assertEquals(SendStuMarkActivity.class.getName(), exams.getComponent().getClassName());
        assertEquals("102", exams.getStringExtra("classID"));
    }

    /** Hands a push with this custom text to the push service, as the push SDK does. */
    private static void push(String custom) {
        // The service reads the JSON from the "body" extra. custom is itself a JSON string with
        // mark, child id, title and text.
        JsonObject body = new JsonObject();
        body.addProperty("custom", custom);
        Robolectric.buildService(UPushService.class, new Intent().putExtra("body", body.toString())).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushMarksTheHomesMenu() {
        signedIn(false, "13900000003", "654321");
        String custom = "{\"mark\":\"notice_notif_mark\",\"id\":\"500003\",\"title\":\"通知\",\"text\":\"秋季运动会\"}";
        push(custom);
        // Notice notifications use the child id as tag and 1 as id.
        assertEquals("秋季运动会", shadowOf(notifications()).getNotification("500003", 1).extras.getString(Notification.EXTRA_TEXT));
        // the home shows the mark
        ParentsAndTeacherActivity home = open();
        TextView mark = home.findViewById(R.id.notice_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals("+1", mark.getText().toString());
        // a push while the home is open marks it at once
        push(custom);
        // The count text grows by one per push, from "+1" to "+2".
        assertEquals("+2", mark.getText().toString());
        // the notice screen clears the child's notification
        Robolectric.buildActivity(StuNoticeActivity.class, tap(home, R.id.clickNotice)).setup();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aPushOnTheLockedScreenOpensItsScreenForTheChild() {
        signedIn(false, "13900000001", "654321");
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // With the keyguard locked, a push starts LockMessageActivity from the application instead
        // of only notifying.
        shadowOf(keyguard).setKeyguardLocked(true);
        push("{\"mark\":\"homework_notif_mark\",\"id\":\"500002\",\"title\":\"作业\",\"text\":\"语文作业\"}");
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockMessageActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<LockMessageActivity> screen = Robolectric.buildActivity(LockMessageActivity.class, shown).setup();
        LockMessageActivity lock = screen.get();
        // the screen coming on while still locked keeps the messages up
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isFinishing());
        RecyclerView list = lock.findViewById(R.id.lockMessageList);
        // Row and tap helpers are shared with StuCommentTest.
        View row = StuCommentTest.row(list, 0);
        assertEquals("语文作业", StuCommentTest.text(row, R.id.messageContent));
        StuCommentTest.tap(list, row);
        Intent opened = shadowOf(lock).getNextStartedActivity();
        assertEquals(StuHomeWork_Act.class.getName(), opened.getComponent().getClassName());
        assertEquals("500002", studentOf(opened));
        // the other child's attendance: its row opens the types, and a type that child's attendance
        push("{\"mark\":\"attence_notif_mark\",\"id\":\"500001\",\"title\":\"考勤\",\"text\":\"已入校\"}");
        // The second push's intent goes to the same lock screen as a new intent, adding row 1 for
        // the other child.
        screen.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        StuCommentTest.tap(list, StuCommentTest.row(list, 1));
        AttendanceTypeAcstivity types = AttendanceTest.typeScreen(shadowOf(lock).getNextStartedActivity());
        AttendanceTest.tapRow(types, 0);
        opened = shadowOf(types).getNextStartedActivity();
        assertEquals(StuAttendanceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("500001", studentOf(opened));
        // Attendance notifications use the child id as tag and 3 as id. This one remains until
        // StuAttendanceActivity is built.
        assertTrue(shadowOf(notifications()).getNotification("500001", 3) != null);
        Robolectric.buildActivity(StuAttendanceActivity.class, opened).setup();
        assertNull(shadowOf(notifications()).getNotification("500001", 3));
    }

    @Test
    public void anAbsencePushShowsItsDialogOnTheHome() {
        signedIn(false, "13900000003", "654321");
        push("{\"mark\":\"noAttendance\",\"id\":\"500003\",\"title\":\"缺勤提醒\",\"text\":\"今天未到校\"}");
        // Absence notifications use "noAttendance" as tag and the child id as the number.
        assertEquals("缺勤提醒", shadowOf(notifications()).getNotification("noAttendance", 500003).extras.getString(Notification.EXTRA_TITLE));
        // The dialog is shown by the home built here; open() also drains its started intents.
        open();
        AlertDialog dialog = (AlertDialog) shown(AlertDialog.class);
        assertEquals("今天未到校", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK clears the notification
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing runs asynchronously, hence the wait.
        waitFor(() -> shadowOf(notifications()).size() == 0);
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // The first shown dialog of the given type, or null.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    @Test
    public void aNewerVersionIsOffered() {
        // The stub's version is raised to code 80 so the check reports a newer version.
        StubServers.school().state().getAsJsonObject("version").addProperty("name", "2.8.0");
        StubServers.school().state().getAsJsonObject("version").addProperty("code", 80);
        WjxApp.getWjxApp().setbIsShowUpdate(false);
        home(false, "13900000003", "654321");
        // the version check (version.php) and the download offer (android.php of the update host)
        waitFor(() -> shown(AlertDialog.class) != null && shown(ToastDialog.class) != null);
        assertTrue(shown(AlertDialog.class).isShowing());
        // The right button of the offer starts UpdateService with the APK address.
        shown(ToastDialog.class).findViewById(R.id.tv_right).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("http://app1.school-portal.example/upload/weijiaxiao.apk", download.getStringExtra("apkUrl"));

        // Stores a small base64 body under the APK's name for the service to download.
        StubServers.school().storeFile("weijiaxiao.apk", Base64.getEncoder().encodeToString("apk".getBytes()));
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps the first started activity. The one-slot array is
        // used because a lambda can only capture effectively final locals.
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // the installer is given a content address it may read, as a file address is refused
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

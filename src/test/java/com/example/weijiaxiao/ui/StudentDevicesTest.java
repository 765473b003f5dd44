/*
 * Robolectric tests of device binding, the class brand web page and the lock-screen message list,
 * run against the stub school and GPS servers. openSettings fills DeviceSetActivity's intent for
 * student 500003. The tests type into the screen's fields, call its right toolbar action, then
 * wait for the toast before reading server state and local preferences. The class brand tests
 * compare the exact URL loaded for each role and check that a parent's notice mark is cleared. The
 * lock message test sends two intents to one activity and taps the second row using
 * StuCommentTest's helpers.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.push.LockMessage;
import com.example.weijiaxiao.util.Globals;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class StudentDevicesTest extends ServerTestBase {

    private static StudentBean child(String id, String name) {
        StudentBean child = new StudentBean(id, name);
        child.setSchoolid("468243");
        child.setClassname("一年级1班");
        return child;
    }

    /** The device settings as the IMEI screen opens them for a child's device of the given type. */
    private static DeviceSetActivity openSettings(String imei, int type) {
        // The id extra and the bean name the same student, whose device list the tests later read
        // back from the school stub.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSetActivity.class)
                .putExtra(Globals.IntentKey.ID, "500003").putExtra("imei", imei).putExtra("devicetype", type)
                .putExtra("appurl_ios", "").putExtra("apppackage", "").putExtra("studentBean", child("500003", "赵小刚"));
        return Robolectric.buildActivity(DeviceSetActivity.class, intent).setup().get();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aParentBindsAWatchAndSendsItsFamilyAndFriendNumbers() {
        // Device type 4 is used here with the family and friend fields. The next test uses type 1,
        // which hides the A1/A3 section.
        DeviceSetActivity screen = openSettings("868120000000010", 4);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.device_num, "13700000010");
        type(root, R.id.hc_qin_name1, "爸爸");
        type(root, R.id.hc_qin_phone1, "13900000003");
        type(root, R.id.hc_qin_name4, "奶奶");
        type(root, R.id.hc_qin_phone4, "13900000009");
        View title = screen.findViewById(R.id.white_name_title);
        // Adding a friend inserts a TableLayout directly after the friends title. Each of its rows
        // holds an EditText at index 1, the first for the name and the second for the number.
        screen.findViewById(R.id.hc_white_name_add).performClick();
        ViewGroup friends = (ViewGroup) title.getParent();
        TableLayout friend = (TableLayout) friends.getChildAt(friends.indexOfChild(title) + 1);
        ((EditText) ((TableRow) friend.getChildAt(0)).getChildAt(1)).setText("同学");
        ((EditText) ((TableRow) friend.getChildAt(1)).getChildAt(1)).setText("13900000005");

        // Saving goes through the toolbar's right action, which is called directly here.
        screen.onRightAction(null);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The binding is stored on the school stub as the student's first device.
        JsonObject device = StubServers.school().find("students", "id", "500003").getAsJsonArray("devices").get(0).getAsJsonObject();
        assertEquals("868120000000010", device.get("imei").getAsString());
        assertEquals("13700000010", device.get("tel").getAsString());
        JsonObject watch = StubServers.gps().state().getAsJsonObject("wanqin").getAsJsonObject("");
        // The fourth family name is read back as Param7, and the first friend number as Number1.
        assertEquals("奶奶", watch.getAsJsonObject("family").get("Param7").getAsString());
        assertEquals("13900000005", watch.getAsJsonObject("white").get("Number1").getAsString());
        // The local copy is stored in the loacalimei file under the student id followed by the
        // IMEI. It must contain both a family number and a friend number, and it is passed as the
        // failure message so a mismatch shows its content.
        String saved = screen.getSharedPreferences("loacalimei", Context.MODE_PRIVATE).getString("500003868120000000010", "");
        assertTrue(saved, saved.contains("13900000005") && saved.contains("13900000009"));
    }

    @Test
    public void aDeviceAnotherChildHoldsIsRefused() {
        // On the stub, this IMEI already belongs to another student, so saving is refused and this
        // student's device list stays empty.
        DeviceSetActivity screen = openSettings("868120000000001", 1);
        assertEquals(View.GONE, screen.findViewById(R.id.device_setting_A1_A3_Linear).getVisibility());
        screen.onRightAction(null);
        waitFor(() -> "该设备已被其他学生绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StubServers.school().find("students", "id", "500003").getAsJsonArray("devices").size());
    }

    @Test
    public void aParentOpensTheClassBrandAndItsMarkIsCleared() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("500001", 0).edit().putInt("jz_classbrand_notice_mark", 2).commit();
        // Role 0 selects the parent page, which takes its personal fields from the student bean.
        WjxApp.getWjxApp().setIsTeacher(0);
        ClassBrandActivity screen = Robolectric.buildActivity(ClassBrandActivity.class, new Intent(app, ClassBrandActivity.class)
                .putExtra("studentBean", child("500001", "张小明"))).setup().get();
        // The parent URL carries the child's name, the class name, TypeId 0, the child's id as the
        // account and the school id.
        assertEquals("http://wx.campus-portal.example/zhxy/app/webview/newschool/dzbpjz/jiazhang.html?personname=张小明"
                        + "&DepName=一年级1班&TypeId=0&accountno=500001&SchoolId=468243",
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening the page as a parent resets the child's class brand notice mark from 2 to 0.
        assertEquals(0, app.getSharedPreferences("500001", 0).getInt("jz_classbrand_notice_mark", -1));
    }

    @Test
    public void aTeacherOpensTheTeachersClassBrand() {
        WjxApp app = WjxApp.getWjxApp();
        app.setIsTeacher(1);
        app.setUserName("王老师");
        app.setUserID("149698");
        app.setSchoolID("468243");
        ClassBrandActivity screen = Robolectric.buildActivity(ClassBrandActivity.class).setup().get();
        // The teacher URL uses the teacher page with the signed-in name and user id, TypeId 1 and
        // the school id.
        assertEquals("http://wx.campus-portal.example/zhxy/app/webview/newschool/dzbpjs/jiaoshi.html?personname=王老师"
                        + "&DepName=&TypeId=1&accountno=149698&SchoolId=468243",
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void lockScreenMessagesAreListedAndATapOpensTheirScreen() {
        Context app = RuntimeEnvironment.getApplication();
        StudentBean child = child("500001", "张小明");
        ActivityController<LockMessageActivity> controller = Robolectric.buildActivity(LockMessageActivity.class,
                new Intent(app, LockMessageActivity.class).putExtra("lockMessage",
                        new LockMessage("08:30", "通知", "明天放假", StuNoticeActivity.class, 0, child))).setup();
        // newIntent delivers a second message to the running screen, which keeps the first one as
        // well, so the list holds two items.
        controller.newIntent(new Intent(app, LockMessageActivity.class).putExtra("lockMessage",
                new LockMessage("09:00", "作业", "语文作业", StuHomeWork_Act.class, 0, child)));
        LockMessageActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.lockMessageList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 1 is the message delivered second.
        View second = StuCommentTest.row(list, 1);
        assertEquals("作业", StuCommentTest.text(second, R.id.messageTitle));
        assertEquals("09:00", StuCommentTest.text(second, R.id.time));

        StuCommentTest.tap(list, second);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(StuHomeWork_Act.class.getName(), opened.getComponent().getClassName());
        // The started intent carries the tapped message's target screen and its student.
        assertEquals("500001", ((StudentBean) opened.getSerializableExtra("studentBean")).getId());

        // unlocking the phone closes the list
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // waitFor gives the broadcast time to reach the screen's receiver before finishing is
        // checked.
        waitFor(screen::isFinishing);
    }
}

/*
 * Exercises the notice screens for both roles against the stub school server. teacherScreen()
 * signs in a teacher with two classes and waits for the sent-notice list to load; parentScreen()
 * opens a child's notice screen. chooseClass() runs the real class selection activity and returns
 * its actual result, where the homework tests hand back a prepared answer. row() lays a list out
 * at a fixed size so its rows exist as child views before their text is read. reply() changes the
 * stub's state, so a screen built after it sees the reply, as the replied-state and teacher-view
 * tests rely on.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.widgets.zoomimage_view.ZoomImageView;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends ServerTestBase {

    /** The home screen opens the notice screen for a signed-in teacher (王老师, as sign-in stores him). */
    private static Activity teacherScreen() throws Exception {
        WjxApp app = WjxApp.getWjxApp();
        app.setIsTeacher(1);
        app.setUserID("149698");
        app.setSchoolID("468243");
        // Two classes in two grades; chooseClass() picks the first class of the first grade, whose
        // id is 101.
        app.setTeacherListArray(new JSONArray("[{\"id\":\"101\",\"name\":\"一年级 1班\"},{\"id\":\"201\",\"name\":\"二年级 1班\"}]"));
        Activity send = Robolectric.buildActivity(SendNoticeNoticeActivity.class).setup().get();
        // Returns only after the stub's existing notice has loaded, so later counts start at 1.
        waitFor(() -> count(send, R.id.alreadySendNotice) > 0);
        return send;
    }

    /** ... and the child's notice screen for a parent, with the child. */
    private static StuNoticeActivity parentScreen(String id, String name) {
        StudentBean child = new StudentBean(id, name);
        child.setSchoolid("468243");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuNoticeActivity.class).putExtra("studentBean", child);
        return Robolectric.buildActivity(StuNoticeActivity.class, intent).setup().get();
    }

    private static int count(Activity screen, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) screen.findViewById(list)).getAdapter();
        // Before the adapter is set the count is 0, so waitFor keeps polling instead of failing
        // with a null adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Lays the list out and returns its row at position. */
    private static View row(Activity screen, int list, int position) {
        View view = screen.findViewById(list);
        // Measuring and laying out at 480 by 1600 binds the visible rows as children; position is
        // a child index, equal to the adapter position only while the list sits at its top.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return ((RecyclerView) view).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View view, float x, float y) {
        // Both events share down time t and the up comes 50 ms later, well under the long-press
        // timeout, so the pair reads as a single tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Chooses 一年级 1班 on the class screen the notice screen opens, and hands its answer back. */
    private static void chooseClass(Activity send) {
        send.findViewById(R.id.selectClass).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(send).getNextStartedActivityForResult();
        // The class screen is built from the exact intent the notice screen asked to start, so it
        // receives the same extras.
        Activity classes = Robolectric.buildActivity(ClassSelectActivity.class, asked.intent).setup().get();
        ExpandableListView grades = classes.findViewById(R.id.expandListView);
        // Clicking the first group row expands that grade; the list is then laid out again so the
        // expanded child row exists.
        grades.getChildAt(0).findViewById(R.id.groupLayout).performClick();
        grades.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grades.layout(0, 0, 480, 1600);
        // Child 1 is the expanded grade's grid, directly under the group row at child 0.
        GridView grid = grades.getChildAt(1).findViewById(R.id.my_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Picking a class must finish the class screen; its result code and intent are then
        // delivered to the notice screen as the answer to its request.
        assertTrue(classes.isFinishing());
        shadowOf(send).receiveResult(asked.intent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
    }

    private static void publish(Activity send) {
        send.findViewById(R.id.toolBarRightLayout).performClick();
    }

    @Test
    public void aTeacherPublishesANoticeWithAPictureToTheChosenClass() throws Exception {
        Activity send = teacherScreen();
        chooseClass(send);
        // Compared after trimming, so padding spaces in the label do not matter.
        assertEquals("一年级 1班", text(send.getWindow().getDecorView(), R.id.selectClass).trim());
        // a picture from the gallery: the add tile, then 从相册选择
        View pics = send.findViewById(R.id.addPicRecyclerView);
        // With no picture yet, child 0 is the add tile and the adapter holds only that tile.
        View addTile = ((RecyclerView) pics).getChildAt(0);
        // The tap goes to the RecyclerView at a point 5 pixels inside the tile's top-left corner,
        // so the list routes it to the tile as a real touch would be.
        tap(pics, addTile.getLeft() + 5, addTile.getTop() + 5);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_localPic).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A 64 by 48 PNG in the cache directory is returned as the gallery's pick.
        File photo = new File(send.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(send).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Two items: the picked picture plus the add tile.
        assertEquals(2, ((RecyclerView) pics).getAdapter().getItemCount());

        ((EditText) send.findViewById(R.id.noticeTitle)).setText("家长会");
        ((EditText) send.findViewById(R.id.noticeContent)).setText("周六上午九点在本班教室召开家长会。");
        publish(send);
        waitFor(() -> count(send, R.id.alreadySendNotice) == 2);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The new notice gets id 2, after the stub's existing notice with id 1.
        JsonObject stored = StubServers.school().find("notices", "id", "2");
        assertEquals("101", stored.get("classid").getAsString());
        assertEquals(1, stored.getAsJsonArray("images").size());
        View first = row(send, R.id.alreadySendNotice, 0);
        assertEquals("家长会", text(first, R.id.noticeTitle));
        // The row's class label has no space between grade and class, unlike the selector's "一年级
        // 1班".
        assertEquals("一年级1班", text(first, R.id.grade_class));
        assertEquals(View.VISIBLE, first.findViewById(R.id.notificationImages).getVisibility());
        // A successful send clears the form: the title is empty and, below, the picture list is
        // back to the add tile alone.
        assertEquals("", text(send.getWindow().getDecorView(), R.id.noticeTitle));
        assertEquals(1, ((RecyclerView) pics).getAdapter().getItemCount());
    }

    @Test
    public void aNoticeWithoutClassTitleOrTextIsRefusedBeforeItIsSent() throws Exception {
        Activity send = teacherScreen();
        publish(send);
        // With nothing filled in, the missing class is reported first.
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        chooseClass(send);
        ((EditText) send.findViewById(R.id.noticeTitle)).setText("   ");
        publish(send);
        assertEquals("请填写通知标题", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.noticeTitle)).setText("家长会");
        publish(send);
        assertEquals("请填写通知内容", ShadowToast.getTextOfLatestToast());
        // Only the stub's starting notice exists, so none of the three refused attempts was sent.
        assertEquals(1, StubServers.school().state().getAsJsonArray("notices").size());
    }

    /** The parent of 张小明 (一年级1班) replies to the class's notice. */
    private static StuNoticeActivity reply() {
        // Waits for the class's single notice, taps its reply button, and returns only once the
        // success toast has appeared.
        StuNoticeActivity stu = parentScreen("500001", "张小明");
        waitFor(() -> count(stu, R.id.recyclerView) == 1);
        row(stu, R.id.recyclerView, 0).findViewById(R.id.reply).performClick();
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        return stu;
    }

    @Test
    public void aParentReadsTheChildsNoticesAndRepliesOnce() {
        StuNoticeActivity before = parentScreen("500001", "张小明");
        waitFor(() -> count(before, R.id.recyclerView) == 1);
        View notice = row(before, R.id.recyclerView, 0);
        assertEquals("秋季运动会", text(notice, R.id.noticeTitle));
        assertEquals("发布者:王老师", text(notice, R.id.poster));
        assertEquals("回复", text(notice, R.id.reply));
        StuNoticeActivity stu = reply();
        View replied = row(stu, R.id.recyclerView, 0);
        // The same screen updates the button to 已回复 without reloading.
        assertEquals("已回复", text(replied, R.id.reply));
        // A second tap only shows a toast; the stored reply count stays at 1.
        replied.findViewById(R.id.reply).performClick();
        assertEquals("已回复", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServers.school().find("notices", "id", "1").getAsJsonArray("replies").size());
        // A freshly built screen reads the replied state back from the stub server.
        StuNoticeActivity later = parentScreen("500001", "张小明");
        waitFor(() -> count(later, R.id.recyclerView) == 1);
        assertEquals("已回复", text(row(later, R.id.recyclerView, 0), R.id.reply));
        // a child of another class has none: the screen shows its busy text for an empty list
        StuNoticeActivity other = parentScreen("500002", "张小红");
        waitFor(() -> other.findViewById(R.id.emptyHint).getVisibility() == View.VISIBLE);
        assertEquals(other.getString(R.string.serverBusy), text(other.getWindow().getDecorView(), R.id.emptyHint));
    }

    @Test
    public void theTeacherSeesWhoHasRepliedToASentNotice() throws Exception {
        Activity send = teacherScreen();
        GridView names = row(send, R.id.alreadySendNotice, 0).findViewById(R.id.studentGridList);
        // Rows are taken straight from the grid's adapter through getView, without laying the grid
        // out.
        assertEquals("张小明", ((TextView) names.getAdapter().getView(0, null, names)).getText().toString());
        // Before 张小明's parent replies, the name is disabled; after the reply a freshly loaded
        // teacher screen shows it enabled.
        assertFalse(names.getAdapter().getView(0, null, names).isEnabled());
        reply();
        Activity again = teacherScreen();
        GridView after = row(again, R.id.alreadySendNotice, 0).findViewById(R.id.studentGridList);
        assertTrue(after.getAdapter().getView(0, null, after).isEnabled());
    }

    @Test
    public void aNoticePictureOpensFullScreen() {
        StuNoticeActivity stu = parentScreen("500001", "张小明");
        waitFor(() -> count(stu, R.id.recyclerView) == 1);
        GridView pictures = row(stu, R.id.recyclerView, 0).findViewById(R.id.noticePictureView);
        // Tapping the first picture starts the viewer with the notice's picture URLs in the
        // "listData" extra.
        pictures.getChildAt(0).performClick();
        Intent full = shadowOf(stu).getNextStartedActivity();
        assertEquals("http://app1.school-portal.example/upload/nt1_1.jpg", full.getStringArrayListExtra("listData").get(0));
        SeePhotoMachine photo = Robolectric.buildActivity(SeePhotoMachine.class, full).setup().get();
        // "1/1" reads as the first of one picture.
        assertEquals("1/1", text(photo.getWindow().getDecorView(), R.id.pager_count));
        assertTrue(((ViewPager) photo.findViewById(R.id.zoomViewPager)).getChildAt(0) instanceof ZoomImageView);
    }
}

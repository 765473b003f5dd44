/*
 * Drives the attendance screens under Robolectric against a stub school server whose attendance
 * array the tests both read and append to. Each test sets role, user and school on the app object,
 * opens the type list the way the home screen does, taps a type row with synthetic touch events,
 * and builds the activity that tap started. Row helpers join a row's text views with single
 * spaces, so "张小明 未签到 签到" reads as name, in time and button. Records are written relative to the
 * current clock, so the week views are checked against today's weekday.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.StudentBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends ServerTestBase {

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). (d + 5) % 7 maps Monday 2 to index 0 (一),
     * Saturday 7 to 5 (六) and Sunday 1 to 6 (天).
     */
    private static final String TODAY = "星期" + "一二三四五六天".charAt((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);

    @Test
    public void aTeacherSignsStudentsInOneByOneThenAllAndTheParentSeesIt() {
        // Teacher 149698, whose class the stub lists as three students.
        signIn(1, "149698");
        // Type row 0 is the school type; records of type "1" show under it.
        AttendanceStuActivity teacher = open(AttendanceStuActivity.class, typeScreen("AttendanceStuActivity", null), 0);
        RecyclerView students = teacher.findViewById(R.id.attendanceListView);
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 3);
        assertEquals("张小明 未签到 签到", row(students, 0));
        row(students, 0, R.id.check_in_tv).performClick();
        waitFor(() -> row(students, 0).endsWith("已签到"));
        // The expected time is read back from the record the tap posted. Its time is in epoch
        // seconds, so it is multiplied by 1000 before being formatted as HH:mm.
        String at = new SimpleDateFormat("HH:mm").format(new Date(records().get(0).getAsJsonObject().get("time").getAsLong() * 1000L));
        assertEquals("张小明 " + at + " 已签到", row(students, 0));
        assertEquals("张小红 未签到 签到", row(students, 1));
        // The toolbar's right button first shows check boxes on unsigned rows only; row 0 is
        // already signed, so its box stays GONE. A second tap signs the checked rows.
        teacher.findViewById(R.id.toolBarRightLayout).performClick();
        waitFor(() -> row(students, 1, R.id.isSelect).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(students, 0, R.id.isSelect).getVisibility());
        row(students, 1, R.id.isSelect).performClick();
        teacher.findViewById(R.id.toolBarRightLayout).performClick();
        waitFor(() -> row(students, 1).endsWith("已签到"));
        assertEquals("李小华 未签到 签到", row(students, 2));
        // Sign-all signs the one student left, making three records. A second press finds no one
        // left and only toasts.
        teacher.findViewById(R.id.signAllButton).performClick();
        waitFor(() -> row(students, 2).endsWith("已签到"));
        assertEquals(3, records().size());
        teacher.findViewById(R.id.signAllButton).performClick();
        assertEquals("全部学生已签到", ShadowToast.getTextOfLatestToast());

        // The parent of 500001 then sees today's in time equal to the teacher's sign-in, with the
        // out time empty.
        signIn(0, "300001");
        RecyclerView days = open(StuAttendanceActivity.class, typeScreen("StuAttendanceActivity", child("500001", null)), 0)
                .findViewById(R.id.recyclerView);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 7);
        assertEquals(TODAY + " 入校 " + at + " 出校 ", day(days, TODAY));
    }

    @Test
    public void faceRecordsShowPerDayForAParentAndPerStudentAndDayForATeacher() {
        signIn(0, "300001");
        // Given a studentBean with a device number, AttendanceActivity lists that child's face
        // records by day. Empty halves keep their blank texts, hence the runs of trailing spaces.
        ListView child = open(AttendanceActivity.class, new Intent().putExtra("studentBean", child("500001", "13700000001"))).findViewById(R.id.listview);
        waitFor(() -> child.getAdapter() != null);
        assertEquals(7, child.getAdapter().getCount());
        assertEquals("星期一 张小明 2024-05-13 07:48:10 张小明 2024-05-13 16:32:05", row(child, 0));
        assertEquals("星期二 张小明 2024-05-14 07:51:40  ", row(child, 1));
        assertEquals("星期三    ", row(child, 2));

        signIn(1, "149698");
        // With no studentBean, the teacher gets one row per class record, three in the stub.
        ListView teacher = open(AttendanceActivity.class, new Intent()).findViewById(R.id.listview);
        waitFor(() -> teacher.getAdapter() != null);
        assertEquals(3, teacher.getAdapter().getCount());
        assertEquals("星期二 张小明 2024-05-14 07:51:40  ", row(teacher, 1));
        assertEquals("星期一 张小红 2024-05-13 07:55:00  ", row(teacher, 2));
    }

    @Test
    public void aParentSeesTheWeekOfOneTypeWithBusRecordsAndPhotos() {
        // A day's in (0) and out (1) with bus boarding (3) and alighting (4) with photos, plus an
        // in record seven days back that must not appear in this week.
        record("1", "0", 7, 50, 0, "");
        record("1", "3", 8, 10, 0, "in.jpg");
        record("1", "1", 16, 30, 0, "");
        record("1", "4", 17, 5, 0, "out.jpg");
        record("1", "0", 7, 40, -7, "");
        signIn(0, "300001");
        StuAttendanceActivity week = open(StuAttendanceActivity.class, typeScreen("StuAttendanceActivity", child("500001", null)), 0);
        RecyclerView days = week.findViewById(R.id.recyclerView);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 7);
        // Bus times follow the school time on a new line, marked 上车 or 下车. The week-old 07:40
        // record is absent.
        assertEquals(TODAY + " 入校 07:50\n08:10 (上车) 出校 16:30\n17:05 (下车)", day(days, TODAY));
        View today = dayView(days, TODAY);
        assertEquals(View.VISIBLE, today.findViewById(R.id.inPic).getVisibility());
        // Tapping the out photo starts a viewer whose listData holds the image host joined with
        // imgurl.
        today.findViewById(R.id.outPic).performClick();
        Intent photo = shadowOf(week).getNextStartedActivity();
        assertEquals("http://images.example/out.jpg", photo.getStringArrayListExtra("listData").get(0));
    }

    @Test
    public void typeFiveIsNotListedAClosedTypeIsRefusedAndRecordsCountOnlyForTheirType() {
        // A type "2" record at 09:00 today, which must show only under the type it belongs to.
        record("2", "0", 9, 0, 0, "");
        signIn(0, "300001");
        AttendanceTypeAcstivity types = typeScreen("StuAttendanceActivity", child("500001", null));
        // Row 2 is a type the stub marks as not open. It toasts and starts nothing.
        tapRow(types, 2);
        assertEquals("宿舍考勤暂未开通", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(types).getNextStartedActivity());
        RecyclerView school = open(StuAttendanceActivity.class, types, 0).findViewById(R.id.recyclerView);
        waitFor(() -> school.getAdapter() != null && school.getAdapter().getItemCount() == 7);
        assertEquals(TODAY + " 入校  出校 ", day(school, TODAY));
        RecyclerView room = open(StuAttendanceActivity.class, types, 1).findViewById(R.id.recyclerView);
        waitFor(() -> room.getAdapter() != null && room.getAdapter().getItemCount() == 7);
        // Row 1 uses the in-room and out-room labels and shows the type "2" record.
        assertEquals(TODAY + " 入室 09:00 出室 ", day(room, TODAY));

        signIn(1, "149698");
        AttendanceStuActivity teacher = open(AttendanceStuActivity.class, typeScreen("AttendanceStuActivity", null), 1);
        RecyclerView students = teacher.findViewById(R.id.attendanceListView);
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 3);
        // The teacher's list takes the same labels from the chosen type.
        assertEquals("入室时间", ((TextView) teacher.findViewById(R.id.tv_in)).getText().toString());
        assertEquals("张小明 09:00 已签到", row(students, 0));
        assertEquals("张小红 未签到 签到", row(students, 1));
    }

    /**
     * Sets only the app-wide fields the screens read, without going through the sign-in screen or
     * the server.
     */
    private static void signIn(int isTeacher, String userId) {
        WjxApp app = WjxApp.getWjxApp();
        app.setIsTeacher(isTeacher);
        app.setUserID(userId);
        app.setSchoolID("468243");
    }

    /**
     * The name is always 张小明 whatever the id. The face-record screen is given a device number,
     * while the type list is given null.
     */
    private static StudentBean child(String id, String devicetel) {
        StudentBean child = new StudentBean(id, "张小明");
        child.setSchoolid("468243");
        child.setDevicetel(devicetel);
        return child;
    }

    /** The type list as the home screen opens it; waits for its four types. */
    private static AttendanceTypeAcstivity typeScreen(String next, StudentBean child) {
        // activityclass names the screen a type row starts, and studentBean is passed through to
        // it.
        return typeScreen(new Intent().putExtra("activityclass", next).putExtra("studentBean", child));
    }

    static AttendanceTypeAcstivity typeScreen(Intent intent) {
        AttendanceTypeAcstivity types = Robolectric.buildActivity(AttendanceTypeAcstivity.class, intent).setup().get();
        RecyclerView list = types.findViewById(R.id.recyclerView);
        // Waits for four adapter items and four laid-out children, because tapRow finds rows by
        // child index and needs their positions.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        return types;
    }

    /** Taps type ROW and opens the screen it starts. */
    private static <T extends Activity> T open(Class<T> screen, AttendanceTypeAcstivity types, int row) {
        tapRow(types, row);
        Intent next = shadowOf(types).getNextStartedActivity();
        // Checks the started class before building it, so a wrong route fails here with a clear
        // message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void tapRow(AttendanceTypeAcstivity types, int row) {
        RecyclerView list = types.findViewById(R.id.recyclerView);
        View item = list.getChildAt(row);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, 5 px inside the row's top-left corner, make a tap
        // delivered through the list's own touch dispatch.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, item.getLeft() + 5, item.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, item.getLeft() + 5, item.getTop() + 5, 0));
    }

    /** A record of 张小明 of a type at HH:MM today (plus DAYS). */
    private static void record(String type, String inout, int hour, int minute, int days, String imgurl) {
        // Seconds and milliseconds stay as they are now; only hour, minute and day are set. A days
        // value of -7 moves the record into last week.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.add(Calendar.DAY_OF_MONTH, days);
        JsonObject r = new JsonObject();
        r.addProperty("studentid", "500001");
        r.addProperty("type", type);
        r.addProperty("inout", inout);
        // Sent as a string of epoch seconds, the same unit that the check at the top of the first
        // test multiplies back by 1000.
        r.addProperty("time", String.valueOf(at.getTimeInMillis() / 1000L));
        r.addProperty("imgurl", imgurl);
        records().add(r);
    }

    private static JsonArray records() {
        // This is the stub's live array, so records added here appear in the app's next fetch, and
        // records the app posts are counted here.
        return StubServers.school().state().getAsJsonArray("attendance");
    }

    private static View row(RecyclerView list, int position, int id) {
        // Works only for a bound, laid-out row; findViewHolderForAdapterPosition returns null for
        // a position that is not on screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The texts of a teacher's row: name, in time, button. */
    private static String row(RecyclerView list, int position) {
        return texts(list.findViewHolderForAdapterPosition(position).itemView,
                R.id.student_name, R.id.into_school, R.id.check_in_tv);
    }

    private static View dayView(RecyclerView days, String week) {
        // Scrolls to each of the seven positions and idles the main looper so the holder is bound
        // before it is read. It fails with the weekday if none matches.
        for (int i = 0; i < 7; i++) {
            days.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View item = days.findViewHolderForAdapterPosition(i).itemView;
            if (week.equals(((TextView) item.findViewById(R.id.week_day)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError(week);
    }

    /** The texts of a parent's day: week, in label and times, out label and times. */
    private static String day(RecyclerView days, String week) {
        return texts(dayView(days, week), R.id.week_day, R.id.tv_in, R.id.into_school, R.id.tv_out, R.id.out_school);
    }

    /** The texts of a face-record row: week, in name and time, out name and time. */
    private static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of using the list's children, so no
        // layout pass is needed.
        return texts(list.getAdapter().getView(position, null, list),
                R.id.week_day, R.id.into_name, R.id.into_time, R.id.out_name, R.id.out_time);
    }

    private static String texts(View item, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // A space goes before each text once something has been appended. An empty text still
            // adds its space, which gives the trailing spaces in expected strings.
            s.append(s.length() == 0 ? "" : " ").append(((TextView) item.findViewById(id)).getText());
        }
        return s.toString();
    }
}

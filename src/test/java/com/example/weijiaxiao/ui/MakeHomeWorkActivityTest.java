/*
 * Drives the teacher's homework screen end to end under Robolectric, against the stub school
 * server reached through StubServers and ServerTestBase. open() signs in a teacher, grants
 * recording permission and mounts storage, and only then builds the activity. fill() feeds the
 * form in screen order, answering the class and course pickers through answer() instead of running
 * their screens. The first test publishes a homework with a picture and a one-second recording,
 * checks what the stub stored, and opens the parent's homework screen to find it on top. The
 * second test clicks publish after each partial fill and expects one refusal per missing field,
 * with nothing stored.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.StudentBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class MakeHomeWorkActivityTest extends ServerTestBase {

    @Test
    public void aTeacherPublishesHomeworkWithAPictureAndARecording() throws Exception {
        MakeHomeWorkActivity screen = open();
        RecyclerView sent = screen.findViewById(R.id.alreadySendList);
        // Polls until the sent list is bound with the single homework it shows at start; the count
        // rising to 2 later is the sign that publishing added a row.
        waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getItemCount() == 1);
        fill(screen, 5);
        screen.findViewById(R.id.addPic).performClick();
        // The add-picture click opens a popup, and choosing the local picture starts an activity
        // for result, which answer() below consumes.
        latestPopup().findViewById(R.id.pick_localPic).performClick();
        // A 960 by 1600 JPEG in a temp file stands in for the gallery's chosen image; its file URI
        // is handed back as the result data.
        File picture = File.createTempFile("homework", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screen.findViewById(R.id.addVoice).performClick();
        View record = latestPopup().findViewById(R.id.imageVoice);
        // The record button is held from ACTION_DOWN to ACTION_UP for 1100 ms of real time; the
        // stored duration checked below is "1" for this hold.
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        RecyclerView voices = screen.findViewById(R.id.addVoiceView);
        assertEquals(1, voices.getAdapter().getItemCount());

        // The toolbar's right-hand layout is the publish button.
        screen.findViewById(R.id.toolBarRightLayout).performClick();
        waitFor(() -> "发布作业通知成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 2 is the new record: the stub holds two homework entries before publishing, as the
        // size check in the second test shows.
        JsonObject stored = homework().get(2).getAsJsonObject();
        // The date comes from updateDate(2026, 2, 5) in fill(); DatePicker months count from zero,
        // so 2 is March.
        assertEquals("2026-03-05 08:00", stored.get("finishtime").getAsString());
        assertEquals(1, stored.getAsJsonArray("images").size());
        assertEquals("1", stored.getAsJsonArray("audios").get(0).getAsJsonObject().get("duration").getAsString());
        waitFor(() -> sent.getAdapter().getItemCount() == 2);
        // After a successful publish the voice list is hidden again.
        assertEquals(View.GONE, voices.getVisibility());

        // A parent of class 101 sees it first in the child's list.
        StudentBean child = new StudentBean("500001", "");
        // The school id must match the teacher's school, 468243, for the parent to see this
        // class's homework.
        child.setSchoolid("468243");
        StuHomeWork_Act parents = Robolectric.buildActivity(StuHomeWork_Act.class, new Intent().putExtra("studentBean", child)).setup().get();
        RecyclerView rows = parents.findViewById(R.id.stuHomeworkList);
        // Two rows: the stub's earlier homework and the new one, with the new one at position 0.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("背课文", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void eachMissingFieldIsRefusedInTheOrderOfTheScreen() {
        MakeHomeWorkActivity screen = open();
        // The order matches fill(): with n fields filled, field n is the first empty one. For
        // example, filled = 2 sets class and course, clears the title, and publishing must answer
        // "填写作业标题".
        String[] refusals = {"请选择班级", "请选择科目", "填写作业标题", "请填写作业内容", "请选择完成时间"};
        for (int filled = 0; filled < refusals.length; filled++) {
            fill(screen, filled);
            screen.findViewById(R.id.toolBarRightLayout).performClick();
            assertEquals(refusals[filled], ShadowToast.getTextOfLatestToast());
        }
        // Still only the two entries the stub started with, so no refused attempt reached the
        // server.
        assertEquals(2, homework().size());
    }

    /** Signed in as a teacher, recording allowed, storage there for the recordings. */
    private static MakeHomeWorkActivity open() {
        WjxApp app = WjxApp.getWjxApp();
        app.setIsTeacher(1);
        app.setUserID("149698");
        app.setSchoolID("468243");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The activity is started with the extra "activityclass" naming itself.
        return Robolectric.buildActivity(MakeHomeWorkActivity.class,
                new Intent().putExtra("activityclass", "MakeHomeWorkActivity")).setup().get();
    }

    /** Fills the first COUNT fields in screen order: class and course come back from their pickers. */
    private static void fill(MakeHomeWorkActivity screen, int count) {
        // Each call re-answers the pickers and overwrites both text fields, so a smaller count
        // clears the title and content left by an earlier call.
        if (count > 0) {
            screen.findViewById(R.id.selectClassLayout).performClick();
            // Result code 1000 carries the class picker's answer, class id 101, which is the class
            // the parent test later reads.
            answer(screen, 1000, new Intent().putExtra("className", "1班").putExtra("gradeName", "一年级").putExtra("classID", "101"));
        }
        if (count > 1) {
            screen.findViewById(R.id.selectClassCourse).performClick();
            // Result code 1004 carries the course: name 语文, id 1.
            answer(screen, 1004, new Intent().putExtra("name", "语文").putExtra("id", "1"));
        }
        ((EditText) screen.findViewById(R.id.homeworkTitle)).setText(count > 2 ? "背课文" : "");
        ((EditText) screen.findViewById(R.id.homeworkContent)).setText(count > 3 ? "背诵第三课" : "");
        if (count > 4) {
            screen.findViewById(R.id.selectFinishTime).performClick();
            // The finish-time row opens an AlertDialog holding a date picker and a time picker.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(2026, 2, 5);
            ((TimePicker) dialog.findViewById(R.id.timePicker1)).setHour(8);
            ((TimePicker) dialog.findViewById(R.id.timePicker1)).setMinute(0);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the positive button posted to the main looper, so the chosen time is
            // on the screen before fill() returns.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void answer(Activity screen, int resultCode, Intent data) {
        // getNextStartedActivityForResult() removes the intent it returns, so each answer() must
        // follow exactly one click that started an activity for result.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode, data);
    }

    private static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Reads the homework array straight from the stub server's state, bypassing the app.
     */
    private static JsonArray homework() {
        return StubServers.school().state().getAsJsonArray("homework");
    }
}

/*
 * Exercises the exam-score screens against the school server in four tests. A teacher browses a
 * class's exams down to one subject's results, and a teacher posts an exam with a course and a
 * camera picture. An incomplete post is refused, and a parent reads a child's scores and photos.
 * The @Before method puts a teacher's user, school and two courses (ids 1 and 2) on the WjxApp
 * singleton, which the screens read. Screens are chained by taking the Intent the previous screen
 * started and opening it, and a picked result is handed back with receiveResult.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.ScoreData;
import com.example.weijiaxiao.databean.StudentBean;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest extends ServerTestBase {

    @Before
    public void signInTeacher() throws Exception {
        WjxApp app = WjxApp.getWjxApp();
        app.setUserID("149698");
        app.setSchoolID("468243");
        app.setTeacherCourseArray(new JSONArray("[{\"id\":\"1\",\"name\":\"语文\"},{\"id\":\"2\",\"name\":\"数学\"}]"));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at screen, so an intent captured from another activity can be
        // opened as is. setup runs the activity up to resumed before it is returned.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Lays the list out and taps its row at position, as a finger would. */
    private static View tap(RecyclerView list, int position) {
        View row = StuCommentTest.row(list, position);
        long t = SystemClock.uptimeMillis();
        // Touching 5 pixels below the row's top keeps both events inside that row. x = 10 falls
        // inside any full-width row.
        float y = row.getTop() + 5;
        // A DOWN at t and an UP 50 ms later at the same point form a tap, which the RecyclerView
        // handles as a click on the row under it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        return row;
    }

    private static ScoreData.ScoreBean childExam(StuMarkActivity screen, int position) {
        ListView list = screen.findViewById(R.id.stuMarkListView);
        // The exams arrive from the server, so the test waits until the row asked for exists.
        // getItem is then cast to ScoreBean.
        waitFor(() -> list.getAdapter().getCount() > position);
        return (ScoreData.ScoreBean) list.getAdapter().getItem(position);
    }

    private static StuMarkActivity openChild() {
        // Child 500001 in school 468243, class 101, is passed as the studentBean extra.
        StudentBean child = new StudentBean("500001", "张小明");
        child.setSchoolid("468243");
        child.setClassid("101");
        return open(StuMarkActivity.class, new Intent().putExtra("studentBean", child));
    }

    @Test
    public void aTeacherListsTheClassExamsAndOpensASubjectsResults() {
        SendStuMarkActivity exams = open(SendStuMarkActivity.class, new Intent().putExtra("classID", "101"));
        RecyclerView list = exams.findViewById(R.id.mRecyclerView);
        // Class 101 has one exam on the server at the start, so one row means the list has loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("期中考试", StuCommentTest.text(tap(list, 0), R.id.markDataName));

        // Tapping the exam started PublicChoiceActivity, and that captured intent opens the
        // subject choice.
        PublicChoiceActivity subjects = open(PublicChoiceActivity.class, shadowOf(exams).getNextStartedActivity());
        RecyclerView choice = subjects.findViewById(R.id.choiceList);
        waitFor(() -> choice.getAdapter() != null && choice.getAdapter().getItemCount() == 2);
        // Row 1 is the second of the two subjects. Tapping it starts the results screen for that
        // subject.
        assertEquals("数学", StuCommentTest.text(tap(choice, 1), R.id.markDataName));

        SeeSubjectActivity results = open(SeeSubjectActivity.class, shadowOf(subjects).getNextStartedActivity());
        RecyclerView scores = results.findViewById(R.id.stuScoreListView);
        waitFor(() -> scores.getAdapter() != null);
        View first = StuCommentTest.row(scores, 0);
        assertEquals("张小明", StuCommentTest.text(first, R.id.itemSubject));
        assertEquals("88", StuCommentTest.text(first, R.id.itemScore));
        // Averages are shown with two decimals, so a mean of 92.5 reads as 92.50.
        assertEquals("92.50", StuCommentTest.text(first, R.id.itemAvg));
        assertEquals("97", StuCommentTest.text(first, R.id.itemTop));
        // The exam has one score picture, so the picture section is visible with one cell.
        assertEquals(View.VISIBLE, results.findViewById(R.id.stuPicLayout).getVisibility());
        assertEquals(1, ((RecyclerView) results.findViewById(R.id.stuPicListView)).getAdapter().getItemCount());
    }

    @Test
    public void aTeacherPostsAnExamWithAPictureAndTheClassParentsSeeIt() throws Exception {
        PostMarkActivity post = open(PostMarkActivity.class,
                new Intent().putExtra("classID", "101").putExtra("activityclass", "SendStuMarkActivity"));
        ((EditText) post.findViewById(R.id.examEditText)).setText("期末考试");
        // Tapping the course field starts the chooser. Its intent is kept so the result can be
        // returned as the reply to that same request.
        post.findViewById(R.id.stuCourseLayout).performClick();
        Intent choose = shadowOf(post).getNextStartedActivity();
        PublicChoiceActivity courses = open(PublicChoiceActivity.class, choose);
        // Choosing row 1 sets the chooser's result code and intent. receiveResult then passes them
        // to post, as if the chooser had closed.
        StuCommentTest.row(courses.findViewById(R.id.choiceList), 1).performClick();
        shadowOf(post).receiveResult(choose, shadowOf(courses).getResultCode(), shadowOf(courses).getResultIntent());
        assertEquals("数学", ((TextView) post.findViewById(R.id.stuCourse)).getText().toString());

        // the add-picture cell opens the picker; the camera writes the picture it was asked for
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // In an empty picture grid, cell 0 is the add cell.
        tap(post.findViewById(R.id.addPicListView), 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(post).getNextStartedActivity();
        // The camera intent names its output file in EXTRA_OUTPUT. Writing bytes to that path
        // leaves a file there when the result comes back.
        try (FileOutputStream out = new FileOutputStream(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
            out.write(new byte[] {1, 2, 3});
        }
        // The result is RESULT_OK with no data intent, so the picture can only be found through
        // the path the screen passed out.
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        // The grid now holds two cells: the new picture and the add cell.
        assertEquals(2, ((RecyclerView) post.findViewById(R.id.addPicListView)).getAdapter().getItemCount());

        // This is the toolbar's right action, which posts the exam. The screen finishes once the
        // post is done.
        post.onRightAction(null);
        waitFor(post::isFinishing);
        assertEquals("成绩发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject exam = StubServers.school().find("exams", "title", "期末考试");
        // Course row 1 carries id 2, and the stored exam records it as the courseid of its first
        // subject.
        assertEquals("2", exam.getAsJsonArray("subjects").get(0).getAsJsonObject().get("courseid").getAsString());

        // The new exam appears first for the parent of a child in class 101, together with its one
        // picture.
        ScoreData.ScoreBean seen = childExam(openChild(), 0);
        assertEquals("期末考试", seen.getTitle());
        assertEquals(1, seen.getScore_pic_list().size());
    }

    @Test
    public void anExamMissingItsNameCourseOrPictureIsRefused() {
        PostMarkActivity post = open(PostMarkActivity.class,
                new Intent().putExtra("classID", "101").putExtra("activityclass", "SendStuMarkActivity"));
        // Each press with a field still missing gives the toast for the first missing field. The
        // order is exam name, then course, then picture.
        post.onRightAction(null);
        assertEquals("请填写考试场次", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.examEditText)).setText("期末考试");
        post.onRightAction(null);
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.stuCourseLayout).performClick();
        // Hands a course result back directly, with result code 1004 and name and id extras,
        // without opening the chooser.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), 1004,
                new Intent().putExtra("name", "数学").putExtra("id", "2"));
        post.onRightAction(null);
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        // None of the refused posts reached the server: exams still holds its single starting
        // entry.
        assertEquals(1, StubServers.school().state().getAsJsonArray("exams").size());
    }

    @Test
    public void aParentSeesTheChildsScoresAndTheScorePhotos() {
        StuMarkActivity marks = openChild();
        // The bean for row 0 supplies the picture list that is handed to the photo screen below.
        ScoreData.ScoreBean exam = childExam(marks, 0);
        ListView list = marks.findViewById(R.id.stuMarkListView);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("期中考试", StuCommentTest.text(item, R.id.studentScoreTitle));
        // Each exam row holds its own subject list. Row 0 of that list is the first subject.
        View chinese = StuCommentTest.row(item.findViewById(R.id.stuMarkList), 0);
        assertEquals("语文", StuCommentTest.text(chinese, R.id.itemSubject));
        assertEquals("92", StuCommentTest.text(chinese, R.id.itemScore));
        assertEquals("88.50", StuCommentTest.text(chinese, R.id.itemAvg));
        assertEquals(View.VISIBLE, item.findViewById(R.id.picLayout).getVisibility());

        // The photo screen receives the bean's picture list as the listData extra.
        SeeScorePhoto_Ac photos = open(SeeScorePhoto_Ac.class, new Intent().putExtra("listData", exam.getScore_pic_list()));
        RecyclerView grid = photos.findViewById(R.id.photoRecyclerView);
        StuCommentTest.row(grid, 0).findViewById(R.id.scorePhoto).performClick();
        Intent big = shadowOf(photos).getNextStartedActivity();
        ArrayList<String> urls = big.getStringArrayListExtra("listData");
        // The full-size viewer gets URLs that end in the server's upload path for the picture.
        assertTrue(urls.get(0).endsWith("/upload/ex1_2_1.jpg"));
    }
}

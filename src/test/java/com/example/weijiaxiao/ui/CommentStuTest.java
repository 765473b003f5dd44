/*
 * Exercises the teacher's student-comment screen against the stub school server. It covers
 * choosing a class, students and a model text, sending, and the checks that block a send. It also
 * covers the shared choice screen, whose list changes with the caller named in the activityclass
 * extra. The @Before step fills the app with the teacher's ids and class and course arrays, which
 * the screens read as if signed in. Chooser screens are built from the intent the comment screen
 * started, and their results are returned through back, which requires the chooser to have
 * finished.
 */
package com.example.weijiaxiao.ui;

import static com.example.weijiaxiao.ui.StuCommentTest.row;
import static com.example.weijiaxiao.ui.StuCommentTest.tap;
import static com.example.weijiaxiao.ui.StuCommentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.TStuMarkBean;
import com.example.weijiaxiao.util.Globals;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class CommentStuTest extends ServerTestBase {

    /** Teacher 149698 signed in, as the sign-in stores the teacher and the class and course lists. */
    @Before
    public void signIn() throws Exception {
        WjxApp app = WjxApp.getWjxApp();
        app.setIsTeacher(1);
        app.setUserID("149698");
        app.setSchoolID("468243");
        app.setTeacherListArray(new JSONArray("[{\"id\":\"101\",\"name\":\"一年级 1班\"}]"));
        app.setTeacherCourseArray(new JSONArray("[{\"id\":\"1\",\"name\":\"语文\"}]"));
        app.setCourseListArray(new JSONArray("[{\"id\":\"1\",\"name\":\"语文\"},{\"id\":\"2\",\"name\":\"数学\"}]"));
    }

    /** Runs the screen the caller started and hands its result back to the caller. */
    private static <T extends Activity> T started(Activity caller, Class<T> type) {
        // Builds the activity from the intent the caller last started; each call consumes one
        // started intent.
        return Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Asserts the chooser has finished, then feeds its result code and intent to the caller as the
     * system would.
     */
    private static void back(Activity caller, Activity chooser) {
        assertTrue(chooser.isFinishing());
        shadowOf(caller).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static void chooseClass(CommentStuActivity screen) {
        screen.findViewById(R.id.selectClassLayout).performClick();
        // The class picker's result is given by hand: its start is consumed, and result code 1000
        // returns class 101 with grade and class names.
        Intent chosen = new Intent().putExtra("classID", "101").putExtra("gradeName", "一年级").putExtra("className", "1班");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1000, chosen);
    }

    private static CommentStuActivity open() {
        // The activityclass extra names the caller; the choice screen tested below switches on the
        // same extra.
        Intent home = new Intent(WjxApp.getWjxApp(), CommentStuActivity.class).putExtra("activityclass", "CommentStuActivity");
        return Robolectric.buildActivity(CommentStuActivity.class, home).setup().get();
    }

    @Test
    public void aTeacherCommentsOnChosenStudentsWithTextFromAModel() {
        CommentStuActivity screen = open();
        RecyclerView sent = screen.findViewById(R.id.alreadyCommentList);
        waitFor(() -> sent.getAdapter() != null);
        // One comment comes back from the server before anything is sent.
        assertEquals(1, sent.getAdapter().getItemCount());
        chooseClass(screen);

        screen.findViewById(R.id.selectStudents).performClick();
        PublicChoiceActivity choice = started(screen, PublicChoiceActivity.class);
        RecyclerView students = choice.findViewById(R.id.choiceList);
        waitFor(() -> students.getAdapter() != null);
        assertEquals("姓名：李小华", text(row(students, 1), R.id.studentName));
        assertEquals("性别：女", text(row(students, 1), R.id.studentSex));
        // Clicks select students; the two chosen names are joined with 、 on the comment screen.
        row(students, 0).performClick();
        row(students, 1).performClick();
        choice.findViewById(R.id.toolBarRightLayout).performClick();
        back(screen, choice);
        assertEquals("张小明、李小华", ((TextView) screen.findViewById(R.id.stuNames)).getText().toString());

        screen.findViewById(R.id.selectModel).performClick();
        CommentModelAct models = started(screen, CommentModelAct.class);
        RecyclerView modelList = models.findViewById(R.id.modelRecyclerView);
        waitFor(() -> modelList.getAdapter() != null);
        assertEquals("品德", text(row(modelList, 0), R.id.content));
        // The click target is the row's modelLayout, not the row itself. Choosing row 1 fills the
        // comment text that is checked on the server below.
        row(modelList, 1).findViewById(R.id.modelLayout).performClick();
        back(screen, models);

        screen.findViewById(R.id.toolBarRightLayout).performClick();
        // Two selected students mean two new comments: 1 + 2 = 3 rows.
        waitFor(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast()) && sent.getAdapter().getItemCount() == 3);
        // Index 2 is the last stored comment, for the second student; the list shows it at row 0.
        JsonObject stored = StubServers.school().state().getAsJsonArray("comments").get(2).getAsJsonObject();
        assertEquals("500004", stored.get("studentid").getAsString());
        assertEquals("尊敬师长，团结同学，是老师的好帮手。", stored.get("content").getAsString());
        assertEquals("李小华", text(row(sent, 0), R.id.commentWho));
    }

    @Test
    public void nothingIsSentWithoutClassTextAndStudents() {
        CommentStuActivity screen = open();
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.alreadyCommentList)).getAdapter() != null);
        View send = screen.findViewById(R.id.toolBarRightLayout);
        // The checks run in the order class, text, students, each reported as a toast.
        send.performClick();
        assertEquals("获取班级信息失败", ShadowToast.getTextOfLatestToast());
        chooseClass(screen);
        send.performClick();
        assertEquals("请填写评价的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.commentEdit)).setText("很好");
        send.performClick();
        assertEquals("请选择要评价的学生", ShadowToast.getTextOfLatestToast());
        // Still only the comment the server started with.
        assertEquals(1, StubServers.school().state().getAsJsonArray("comments").size());
    }

    private static PublicChoiceActivity choose(String caller, Intent intent) {
        // activityclass picks which list the choice screen shows.
        intent.setClass(WjxApp.getWjxApp(), PublicChoiceActivity.class).putExtra("activityclass", caller);
        return Robolectric.buildActivity(PublicChoiceActivity.class, intent).setup().get();
    }

    @Test
    public void theChoiceListFollowsItsCaller() {
        // homework: the teacher's own courses; a click hands the course back
        WjxApp.getWjxApp().setOpenall_course(0);
        PublicChoiceActivity courses = choose("MakeHomeWorkActivity", new Intent());
        RecyclerView list = courses.findViewById(R.id.choiceList);
        // With openall_course 0, only the teacher's own course array (one course) is offered.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.idBeanLayout).performClick();
        // A course click finishes with result code 1004 and returns its name and id.
        assertEquals(1004, shadowOf(courses).getResultCode());
        assertEquals("语文", shadowOf(courses).getResultIntent().getStringExtra("name"));
        assertEquals("1", shadowOf(courses).getResultIntent().getStringExtra(Globals.IntentKey.ID));
        // scores with every course open to the teacher
        WjxApp.getWjxApp().setOpenall_course(1);
        list = choose("PostMarkActivity", new Intent()).findViewById(R.id.choiceList);
        // openall_course 1 offers the full course list, both courses.
        assertEquals(2, list.getAdapter().getItemCount());
        // students need the class
        PublicChoiceActivity noClass = choose("CommentStuActivity", new Intent());
        // Without a classID extra the student list is not loaded: a toast appears and no adapter
        // is set.
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) noClass.findViewById(R.id.choiceList)).getAdapter());
    }

    @Test
    public void anExamsSubjectsOpenTheirScoresAndTheSubjectPublishing() {
        // subjects_list has one entry but score_pic_list has two; the list count of 2 follows
        // score_pic_list.
        String exam = "{\"exam_id\":\"7\",\"exam_title\":\"期中考试\",\"subjects_list\":[{\"subject_id\":\"1\",\"subject_title\":\"语文\"}],"
                + "\"score_pic_list\":[{\"course_id\":\"1\",\"course_name\":\"语文\"},{\"course_id\":\"2\",\"course_name\":\"数学\"}]}";
        TStuMarkBean.ExamDataBean bean = new Gson().fromJson(exam, TStuMarkBean.ExamDataBean.class);
        PublicChoiceActivity subjects = choose("SendStuMarkActivity", new Intent().putExtra("dataBean", bean)
                .putExtra("examID", "7").putExtra("subjectName", "期中考试").putExtra("toolbarRightAction", "科目成绩发布"));
        RecyclerView list = subjects.findViewById(R.id.choiceList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping row 1 opens that course's scores, with the course id and name as extras.
        tap(list, row(list, 1));
        Intent subject = shadowOf(subjects).getNextStartedActivity();
        assertEquals(SeeSubjectActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("2", subject.getStringExtra("subjectID"));
        assertEquals("数学", subject.getStringExtra("toolbarTitle"));
        // The toolbar action opens publishing for the exam, naming PublicChoiceActivity as caller
        // and passing the exam id on.
        subjects.findViewById(R.id.toolBarRightLayout).performClick();
        Intent publish = shadowOf(subjects).getNextStartedActivity();
        assertEquals(PostMarkActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("PublicChoiceActivity", publish.getStringExtra("activityclass"));
        assertEquals("7", publish.getStringExtra("examID"));

        // An exam with no lists shows the empty-view text instead of rows.
        TStuMarkBean.ExamDataBean empty = new Gson().fromJson("{\"exam_id\":\"8\"}", TStuMarkBean.ExamDataBean.class);
        PublicChoiceActivity none = choose("SendStuMarkActivity", new Intent().putExtra("dataBean", empty));
        assertEquals("暂未添加科目信息", ((TextView) none.findViewById(R.id.emptyView)).getText().toString());
    }
}

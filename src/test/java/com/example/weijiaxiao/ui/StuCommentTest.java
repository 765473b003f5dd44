/*
 * Robolectric tests of the parent's comment screen, run against the stub school server that
 * ServerTestBase provides. open builds the screen from an intent that carries a student bean. row
 * forces a layout so that RecyclerView children exist, and tap replays a down and up pair near a
 * row's top edge. The first test checks a rendered comment, the stored notification mark being
 * reset, and the details page that a tap starts. The second test posts comments through the
 * teacher-side model, fires the refresh listener directly and checks that the list reloads. row,
 * tap and text are package-visible, and StudentDevicesTest reuses them.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.StuComment_bean;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.TCommentContract;
import com.example.weijiaxiao.mvp.model.modelImp.TCommentModelImp;
import com.example.weijiaxiao.util.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class StuCommentTest extends ServerTestBase {

    /** The home screen's intent for a parent with one child. */
    private static StuComment_Ac open() {
        StudentBean child = new StudentBean("500001", "张小明");
        child.setSchoolid("468243");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuComment_Ac.class).putExtra("studentBean", child);
        // setup() runs the activity through create, start, resume and visible, so the screen's
        // first load has already begun when this returns.
        return Robolectric.buildActivity(StuComment_Ac.class, intent).setup().get();
    }

    /** Lays the list out and returns its row at position. */
    static View row(RecyclerView list, int position) {
        // RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without this pass. The 480x1600 size only needs to fit the first rows.
        // position counts visible children, which matches the adapter position only while the list
        // is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    /** A tap on a row, as the list's touch listener sees it. */
    static void tap(RecyclerView list, View row) {
        // Both events share one down time and the up comes 50 ms later, so it reads as a tap. y
        // sits 5 pixels below the row's top so the touch lands inside that row.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aParentReadsTheChildsCommentsAndOpensOne() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeding the mark at 3 gives the later assertion something to see reset to 0. The
        // preferences file is named by the student id.
        app.getSharedPreferences("500001", 0).edit().putInt("comment_notif_mark", 3).commit();
        StuComment_Ac screen = open();
        RecyclerView list = screen.findViewById(R.id.commentList);
        // The adapter is only attached once the list reply has been handled, so reading rows
        // earlier would find nothing.
        waitFor(() -> list.getAdapter() != null);
        View first = row(list, 0);
        assertEquals("这学期进步很大，继续加油！", text(first, R.id.comment_content));
        assertEquals("王老师", text(first, R.id.comment_sender));
        assertEquals("2026-03-01", text(first, R.id.comment_time));
        // The default of -1 tells a missing key apart from a mark that was reset to 0.
        assertEquals(0, app.getSharedPreferences("500001", 0).getInt("comment_notif_mark", -1));

        tap(list, first);
        Intent details = shadowOf(screen).getNextStartedActivity();
        // The details screen is built from the exact intent the tap started, so its student and
        // content come from those extras. Its time includes seconds, while the list row shows only
        // the date.
        StuCommentDetails_Ac page = Robolectric.buildActivity(StuCommentDetails_Ac.class, details).setup().get();
        assertEquals("张小明", text(page.getWindow().getDecorView(), R.id.commentStu));
        assertEquals("这学期进步很大，继续加油！", text(page.getWindow().getDecorView(), R.id.commentContent));
        assertEquals("2026-03-01 17:00:00", text(page.getWindow().getDecorView(), R.id.commentTime));
    }

    @Test
    public void aCommentSentToChosenStudentsOfTheClassReachesEachChildOnRefresh() throws Exception {
        StuComment_Ac screen = open();
        RecyclerView list = screen.findViewById(R.id.commentList);
        waitFor(() -> list.getAdapter() != null);
        List<String> answers = new ArrayList<>();
        // Only the two commentStu callbacks record anything, so the size of answers counts
        // finished post requests. Each entry is either "sent" or the failure message.
        TCommentContract.CommentListener teacher = new TCommentContract.CommentListener() {
            public void commentStuSuccess() {
                answers.add("sent");
            }

            public void commentStuFailure(String errorMsg) {
                answers.add(errorMsg);
            }

            public void getCommentedSuccess(StuComment_bean bean) {
            }

            public void getCommentedError(String errorMsg) {
            }
        };
        HashMap<String, Object> comment = new HashMap<>();
        comment.put("content", "积极举手发言。");
        comment.put("schoolid", "468243");
        comment.put("classid", "101");
        comment.put("studentid", new ArrayList<>(Arrays.asList(500001, 500004)));
        comment.put("senduid", "149698");
        comment.put("flag", "1");
        new TCommentModelImp().commentStu(UrlUtil.getPostDataUrl(), comment, teacher);
        // a student of another class is refused and nothing is stored
        HashMap<String, Object> wrong = new HashMap<>(comment);
        wrong.put("studentid", new ArrayList<>(Arrays.asList(500001, 500003)));
        new TCommentModelImp().commentStu(UrlUtil.getPostDataUrl(), wrong, teacher);
        // Both requests run at the same time, so the order of answers is not fixed and containsAll
        // checks membership only.
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.containsAll(Arrays.asList("sent", "评价提交失败")));
        // The stub's comment store must hold exactly three entries after both requests, which pins
        // down what the refused request may add.
        assertEquals(3, StubServers.school().state().getAsJsonArray("comments").size());

        SwipeRefreshLayout refresh = screen.findViewById(R.id.activity_stu_comment);
        // Turning the indicator on first lets the wait below notice when the screen turns it off
        // at the end of its reload.
        refresh.setRefreshing(true);
        // the pull gesture's listener, as SwipeRefreshLayout calls it
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        // Two rows are expected, and the newest comment is in the first one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("积极举手发言。", text(row(list, 0), R.id.comment_content));
    }
}

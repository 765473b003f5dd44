/*
 * Robolectric tests of a parent's homework list and its details screen, run against the stub
 * server. The @Before hook mounts external storage and makes every shadow media player report a
 * 3000 ms length, which the playback assertions depend on. open builds the list for a student id
 * with a fixed school. Each test waits for the rows, then clicks through to HomWorkDetails, the
 * image viewer, the recording popup or a row's swipe menu. Student ids 500001, 500002 and 500003
 * give one homework with media, none at all, and one without media.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.MediaPlayerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class StuHomeWorkTest extends ServerTestBase {

    @Before
    public void storageIsMountedAndRecordingsPlayForThreeSeconds() {
        // Robolectric resets shadow state between tests, so storage and media settings are applied
        // again before each one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaInfo(3000, 0) gives every data source a duration of 3000 ms and no preparation
        // delay. That is why "00:03" is shown below and why idling 4 s reaches completion.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void aParentSeesTheClassHomeworkAndPlaysItsRecording() {
        StuHomeWork_Act list = open("500001");
        RecyclerView rows = list.findViewById(R.id.stuHomeworkList);
        // getChildCount only counts bound, laid-out children, so a count of 1 means the single
        // homework row is ready.
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("背诵古诗", text(row, R.id.title));
        assertEquals("一年级1班", text(row, R.id.stuClass));
        row.findViewById(R.id.homeContent_layout).performClick();
        HomWorkDetails details = Robolectric.buildActivity(HomWorkDetails.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View page = details.getWindow().getDecorView();
        assertEquals("发布人：王老师", text(page, R.id.postName));
        assertEquals("完成时间：2026-03-02 08:00", text(page, R.id.finishTime));
        details.findViewById(R.id.picInfo).performClick();
        // The viewer receives absolute URLs built on Globals.DOMAIN in its listData extra, not
        // bare upload paths.
        assertEquals(Globals.DOMAIN + "upload/hw1_1.jpg",
                shadowOf(details).getNextStartedActivity().getStringArrayListExtra("listData").get(0));

        details.findViewById(R.id.audioInfo).performClick();
        // The recordings open in a popup window rather than an activity, so the test reaches them
        // through the application shadow's latest popup.
        View player = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The loading bar hides once the record list has loaded, so waiting on it ensures the
        // adapter is filled.
        waitFor(() -> player.findViewById(R.id.pbar_loading).getVisibility() == View.GONE);
        assertEquals(1, ((ListView) player.findViewById(R.id.lv_record_list)).getAdapter().getCount());
        player.findViewById(R.id.imgv_play_pause).performClick();
        assertTrue(MediaPlayerUtils.getInstance().isPlaying());
        assertEquals("00:03", text(player, R.id.duration_time_tv));
        // Advancing the main looper by 4 s, past the 3 s duration, lets the shadow player finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(MediaPlayerUtils.getInstance().isComplete());
        player.findViewById(R.id.goBack).performClick();
        // Going back clears the shared player's current path.
        assertEquals("", MediaPlayerUtils.getInstance().getCurrentAudioPath());
    }

    @Test
    public void theSwipeMenuRemovesAHomeworkFromTheListOnly() {
        StuHomeWork_Act list = open("500001");
        RecyclerView rows = list.findViewById(R.id.stuHomeworkList);
        waitFor(() -> rows.getChildCount() == 1);
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        // The finger goes down at x 300, moves to 250 and then to 50, and lifts at 50, all at y
        // 10. That is a 250-pixel leftward drag on the row.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250},
                {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            row.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), e[0], e[1], 10, 0));
        }
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        // A fully opened menu leaves the row scrolled by exactly the menu's width.
        assertEquals(menu.getWidth(), row.getScrollX());
        menu.getChildAt(0).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        // After the local removal, the server's homework store must still hold two entries.
        assertEquals(2, StubServers.school().state().getAsJsonArray("homework").size());
    }

    @Test
    public void aChildWithoutHomeworkSeesTheHintAndHomeworkWithoutMediaSaysSo() {
        StuHomeWork_Act empty = open("500002");
        TextView hint = empty.findViewById(R.id.emptyHint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.noHomeWorkData), hint.getText().toString());

        StuHomeWork_Act list = open("500003");
        RecyclerView rows = list.findViewById(R.id.stuHomeworkList);
        waitFor(() -> rows.getChildCount() == 1);
        // The row's image view also opens the details screen.
        rows.getChildAt(0).findViewById(R.id.show_image).performClick();
        HomWorkDetails details = Robolectric.buildActivity(HomWorkDetails.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.audioInfo).performClick();
        assertEquals("作业无音频内容", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.picInfo).performClick();
        assertEquals("作业无图片内容", ShadowToast.getTextOfLatestToast());
    }

    /** The homework list of a parent's child, opened as the home screen opens it. */
    private static StuHomeWork_Act open(String studentId) {
        // The name is left empty because none of these tests read it.
        StudentBean child = new StudentBean(studentId, "");
        child.setSchoolid("468243");
        return Robolectric.buildActivity(StuHomeWork_Act.class, new Intent().putExtra("studentBean", child)).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

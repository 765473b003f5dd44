/*
 * Drives the question-and-answer screen against the school server's help data. One test opens a
 * question type, then a question, and checks the answer shown. The other steps back with the back
 * key, one level at a time. The answer helper taps rows in order and waits for the list adapter to
 * change between taps. text and row read a TextView by id, from the screen or from a freshly built
 * list row.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class RobertActivityTest extends ServerTestBase {

    @Test
    public void aQuestionOfATypeIsAnswered() {
        RobertActivity screen = Robolectric.setupActivity(RobertActivity.class);
        ListView list = screen.findViewById(R.id.robertQList);
        assertEquals("忘记密码怎么办？", answer(screen, 0, 0));
        assertEquals("在登录页点击“忘记密码”，用注册手机号接收验证码后设置新密码。", text(screen, R.id.robertQDetail));
        // Showing an answer hides the question list, so only the answer text is on screen.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void backStepsUpFromTheAnswerThroughTheKeptListsThenCloses() {
        RobertActivity screen = Robolectric.setupActivity(RobertActivity.class);
        ListView list = screen.findViewById(R.id.robertQList);
        answer(screen, 1, 0);
        // Changing the server's help questions after the answer is open means the list that back
        // brings up must be the one kept in memory. A reload from the server could give different
        // rows.
        StubServers.school().state().getAsJsonArray("helpQuestions").remove(2);
        screen.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("作业与通知", text(screen, R.id.robertSay));
        assertEquals("看不到老师布置的作业？", row(list, 0));
        // The second back returns to the type list with the main hint. The third has no level left
        // and finishes the activity.
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.robertMainHint), text(screen, R.id.robertSay));
        assertEquals("账号与登录", row(list, 0));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Opens the TYPE-th question type, then its QUESTION-th question: the title said above the answer. */
    private static String answer(RobertActivity screen, int type, int question) {
        ListView list = screen.findViewById(R.id.robertQList);
        // The type adapter may not be set yet when setupActivity returns. Waiting keeps getView
        // from being called on a null adapter.
        waitFor(() -> list.getAdapter() != null);
        Adapter types = list.getAdapter();
        types.getView(type, null, list).performClick();
        // Comparing with the saved types adapter tells when the question list has replaced it.
        // Without this wait the second tap would land on the type list.
        waitFor(() -> list.getAdapter() != types);
        list.getAdapter().getView(question, null, list).performClick();
        return text(screen, R.id.robertSay);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.robert_activity_item_textview)).getText().toString();
    }
}

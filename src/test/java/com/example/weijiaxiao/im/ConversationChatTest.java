/*
 * Drives the chat screens with the three users of ChatTestBase. Each message is built with
 * written, which signs in as its writer, so the test signs the reader in again afterwards. Rows
 * are read only after the list is laid out. The tests cover the conversation list's last message,
 * unread count and order, and sending, receiving and drafts in ChatActivity. They also check
 * RCConversationActivity's title and missing-user toast, and RCConversationListActivity's hidden
 * title and closing.
 */
package com.example.weijiaxiao.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.ui.RCConversationActivity;
import com.example.weijiaxiao.ui.RCConversationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationChatTest extends ChatTestBase {

    @Test
    public void theConversationsShowTheLastMessageAndUnreadCountAndFollowNewOnes() {
        // Sent while the teacher is signed in, before the father's list exists, so the list must
        // show it when he opens it.
        JMessageClient.sendMessage(written(TEACHER, FATHER, "明天开家长会"));
        signIn(FATHER);
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        View first = row(list, 0);
        // The title shows the other member's user name, which here is the mobile.
        assertEquals(TEACHER, text(first, R.id.conv_title));
        assertEquals("明天开家长会", text(first, R.id.conv_content));
        assertEquals("1", text(first, R.id.conv_unread));

        // the teacher's device sends while the father is signed in: the list hears of it at once
        Message next = written(TEACHER, FATHER, "请准时参加");
        signIn(FATHER);
        // This send comes after the father signs in, so his open list takes the message at once:
        // the count goes to 2 and the last text changes.
        JMessageClient.sendMessage(next);
        waitFor(() -> "2".equals(text(row(list, 0), R.id.conv_unread)));
        assertEquals("请准时参加", text(row(list, 0), R.id.conv_content));

        // a message that came while the father was signed out is put first when he signs in
        JMessageClient.sendMessage(written(MOTHER, FATHER, "我去开会"));
        // The mother's message was sent before this sign-in; when the father signs in, the list
        // gains a second conversation and puts it first.
        signIn(FATHER);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && MOTHER.equals(text(row(list, 0), R.id.conv_title)));
        assertEquals("我去开会", text(row(list, 0), R.id.conv_content));
    }

    @Test
    public void aTextSentInAChatShowsThereAndTheOtherMemberSeesItAfterSigningIn() {
        signIn(FATHER);
        // The list screen is opened before the chat, so it is still alive to show the draft when
        // the chat closes.
        ConversationActivity conversations = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("targetId", TEACHER).putExtra("conv_title", "王老师");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        RecyclerView messages = chat.findViewById(R.id.chat_list);
        EditText input = chat.findViewById(R.id.chat_input);
        input.setText("收到，谢谢老师");
        chat.findViewById(R.id.chat_send).performClick();
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals("", input.getText().toString());
        assertEquals("收到，谢谢老师", text(row(messages, 0), R.id.message_text));

        // the teacher answers while the chat is open: it shows, and counts as read
        Message answer = written(TEACHER, FATHER, "不客气");
        signIn(FATHER);
        JMessageClient.sendMessage(answer);
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals(TEACHER, text(row(messages, 1), R.id.message_from));
        // With the chat open, the answer counts as read, so the conversation's unread count is 0.
        assertEquals(0, JMessageClient.getSingleConversation(TEACHER, "").getUnReadMsgCnt());

        // text left in the box is the conversation's draft in the list
        input.setText("还有一个问题");
        // Destroying the chat with text in the box saves that text as the draft the list shows
        // with its prefix.
        controller.destroy();
        RecyclerView list = conversations.findViewById(R.id.recycle_view);
        waitFor(() -> "[草稿] 还有一个问题".equals(text(row(list, 0), R.id.conv_content)));

        signIn(TEACHER);
        Intent other = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("targetId", FATHER);
        ChatActivity teacher = Robolectric.buildActivity(ChatActivity.class, other).setup().get();
        RecyclerView seen = teacher.findViewById(R.id.chat_list);
        // From the teacher's side the same conversation holds both messages, with the father's
        // first.
        assertEquals(2, seen.getAdapter().getItemCount());
        assertEquals("收到，谢谢老师", text(row(seen, 0), R.id.message_text));
        assertEquals(FATHER, text(row(seen, 0), R.id.message_from));
    }

    @Test
    public void theFormerConversationScreensShowTheirTitleAndAskForAMissingUser() {
        // The screen takes its title from the title query parameter of the view URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.example.weijiaxiao/conversation/private?title=王老师"));
        RCConversationActivity screen = Robolectric.buildActivity(RCConversationActivity.class, intent).setup().get();
        assertEquals("王老师", ((TextView) screen.findViewById(R.id.toolBarTitle)).getText().toString());
        // With no user behind the conversation, the right action reports that the user was not
        // found.
        screen.onRightAction(null);
        assertEquals("未找到此用户", ShadowToast.getTextOfLatestToast());
        RCConversationListActivity list = Robolectric.buildActivity(RCConversationListActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.toolBarTitle).getVisibility());
        list.onLeftAction(null);
        assertTrue(list.isFinishing());
    }
}

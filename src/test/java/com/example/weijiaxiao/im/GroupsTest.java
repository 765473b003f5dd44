/*
 * Covers group chat under Robolectric. A teacher picks class members and names a group that a
 * parent then finds and reads. A group cannot be made without a name or a sign-in. The owner
 * removes and adds members through screens started for result. Each screen is built from the
 * intent its predecessor started, and results go back by hand through receiveResult. Chat calls
 * complete after the triggering action, so the tests poll with waitFor before asserting.
 */
package com.example.weijiaxiao.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends ChatTestBase {

    @Test
    public void aTeacherMakesAGroupOfClassMembersAndAMemberReadsItsChat() {
        signIn(TEACHER);
        GroupListActivity classes = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView list = classes.findViewById(R.id.recycle_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Each class row has its own create-group button; tapping row 0's starts the member picker
        // for that class.
        row(list, 0).findViewById(R.id.create_group).performClick();

        CreateGroupActivity picker = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup().get();
        StickyListHeadersListView sticky = picker.findViewById(R.id.sticky_list_view);
        // Three members: the teacher, listed first, and the two parents at positions 1 and 2.
        waitFor(() -> sticky.getAdapter().getCount() == 3);
        StickyListHeadersAdapter members = sticky.getAdapter();
        // by the pinyin of the names: Wang before Zhang
        assertEquals("王老师", text(members.getView(0, null, sticky), R.id.member_name));
        ((CheckBox) members.getView(1, null, sticky).findViewById(R.id.member_check)).setChecked(true);
        ((CheckBox) members.getView(2, null, sticky).findViewById(R.id.member_check)).setChecked(true);
        // Finishing stores the ticked user names in the app-wide selectedUser list, in the order
        // of the ticked rows.
        picker.findViewById(R.id.finish_btn).performClick();
        assertEquals(Arrays.asList(FATHER, MOTHER), WjxApp.selectedUser);

        SelectCreateGroupTypeActivity namer = Robolectric.buildActivity(SelectCreateGroupTypeActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ((EditText) namer.findViewById(R.id.group_name_et)).setText("一年级1班家长群");
        // The toolbar action, called directly with null. It creates the group and starts the chat
        // once the service answers, hence the wait for a started activity.
        namer.onRightAction(null);
        waitFor(() -> shadowOf(namer).peekNextStartedActivity() != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(namer).getNextStartedActivity()).setup().get();
        assertEquals("一年级1班家长群", text(chat.getWindow().getDecorView(), R.id.toolBarTitle));
        ((EditText) chat.findViewById(R.id.chat_input)).setText("周五开家长会");
        // Sent as the teacher; the sign-in below switches users, so the message has to be stored
        // first.
        chat.findViewById(R.id.chat_send).performClick();

        signIn(MOTHER);
        MyImGroupListActivity groups = Robolectric.buildActivity(MyImGroupListActivity.class).setup().get();
        RecyclerView mine = groups.findViewById(R.id.recycle_view);
        // The mother was picked as a member, so her group list holds exactly this group.
        waitFor(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("一年级1班家长群", text(row(mine, 0), R.id.im_item_text));
        row(mine, 0).performClick();
        ChatActivity read = Robolectric.buildActivity(ChatActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        RecyclerView messages = read.findViewById(R.id.chat_list);
        assertEquals("周五开家长会", text(row(messages, 0), R.id.message_text));
        // message_from shows the sender's user name, which is the teacher's number.
        assertEquals(TEACHER, text(row(messages, 0), R.id.message_from));
    }

    @Test
    public void aGroupNeedsANameAndASignedInUser() {
        // Built with no intent and no sign-in.
        SelectCreateGroupTypeActivity namer = Robolectric.buildActivity(SelectCreateGroupTypeActivity.class).setup().get();
        namer.onRightAction(null);
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        ((EditText) namer.findViewById(R.id.group_name_et)).setText("家长群");
        namer.onRightAction(null);
        // With a name but no signed-in user, the create fails. The toast carries a code in
        // brackets and no chat is started.
        waitFor(() -> "聊天服务出错（1）".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(namer).getNextStartedActivity());

        signIn(FATHER);
        Robolectric.buildActivity(MyImGroupListActivity.class).setup();
        // A signed-in user with no groups gets the empty-list toast.
        waitFor(() -> "您还没有群组".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOwnerRemovesAMemberAndAddsOneFromAClass() {
        signIn(TEACHER);
        // One-element array so the anonymous callback can write the group id back. 0 means no
        // answer yet, which the wait below relies on.
        long[] id = {0};
        JMessageClient.createGroup("一年级1班家长群", "", new CreateGroupCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, long groupId) {
                id[0] = groupId;
            }
        });
        waitFor(() -> id[0] != 0);
        // Result ignored; the member count asserted below shows the add took effect.
        JMessageClient.addGroupMembers(id[0], Arrays.asList(FATHER, MOTHER), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
            }
        });
        Conversation.createGroupConversation(id[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class).putExtra("groupId", id[0]);
        GroupMemberActivity screen = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        View window = screen.getWindow().getDecorView();
        // Title is the group name with the member count: the owner plus the two parents makes 3.
        assertEquals("一年级1班家长群(3)", text(window, R.id.toolBarTitle));
        RecyclerView grid = screen.findViewById(R.id.recycle_view);
        // Members fill positions 0 to 2, so the add tile sits at 3 and the tile after it, at 4,
        // opens removal.
        assertEquals("+", text(row(grid, 3), R.id.member_name));
        row(grid, 4).performClick();

        // Removal is started for result. The captured intent is reused both to build the screen
        // and to send its result back.
        ShadowActivity.IntentForResult remove = shadowOf(screen).getNextStartedActivityForResult();
        MembersInChatActivity remover = Robolectric.buildActivity(MembersInChatActivity.class, remove.intent).setup().get();
        RecyclerView all = remover.findViewById(R.id.recycle_view);
        // The first row's box is disabled, so that member cannot be picked for removal.
        assertFalse(row(all, 0).findViewById(R.id.member_check).isEnabled());
        row(all, 2).findViewById(R.id.member_check).performClick();
        remover.onRightAction(null);
        // The remover finishes only once the removal has run.
        waitFor(remover::isFinishing);
        shadowOf(screen).receiveResult(remove.intent, shadowOf(remover).getResultCode(), shadowOf(remover).getResultIntent());
        // 3 minus the removed member gives 2 once the result is received.
        assertEquals("一年级1班家长群(2)", text(window, R.id.toolBarTitle));

        // the class chosen in the add dialog opens its members; those in the group are ticked already
        row(grid, 2).performClick();
        // With two members left, the add tile has moved to position 2. Its click shows a dialog
        // whose list holds the owner's two classes.
        RecyclerView classes = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        waitFor(() -> classes.getAdapter().getItemCount() == 2);
        assertEquals("一年级1班", text(row(classes, 0), R.id.im_item_text));
        row(classes, 0).performClick();
        // Started from the member screen, not the dialog, so the member screen's shadow holds the
        // intent.
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        ReduceMemberActivity adder = Robolectric.buildActivity(ReduceMemberActivity.class, add.intent).setup().get();
        RecyclerView classMembers = adder.findViewById(R.id.recycle_view);
        waitFor(() -> classMembers.getAdapter().getItemCount() == 3);
        // A class member already in the group starts ticked; ticking row 1 adds one more, taking
        // the count back to 3.
        assertTrue(((CheckBox) row(classMembers, 0).findViewById(R.id.member_check)).isChecked());
        row(classMembers, 1).findViewById(R.id.member_check).performClick();
        adder.onRightAction(null);
        shadowOf(screen).receiveResult(add.intent, shadowOf(adder).getResultCode(), shadowOf(adder).getResultIntent());
        // The title updates only after the add finishes on the main looper, so each poll advances
        // its clock 100 ms before reading.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(window, R.id.toolBarTitle).equals("一年级1班家长群(3)");
        });
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}

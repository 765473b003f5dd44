/*
 * Drives the friend screens under Robolectric. In the first test a signed-in parent goes from the
 * class list to a class's member list and on to a chat. In the second, the friend-list screen
 * shows a class passed in its intent and hands its members to the discussion picker. Each next
 * screen is built from the intent the previous one started, taken from its shadow, so the builds
 * follow the app's own navigation. The chat conversation store is read back through
 * JMessageClient.
 */
package com.example.weijiaxiao.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.FriendsBean;
import com.example.weijiaxiao.databean.GroupFriend;
import com.example.weijiaxiao.ui.RCDiscussMemberSelectActivity;
import com.example.weijiaxiao.ui.RCFriendListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ChatTestBase {

    @Test
    public void aParentPicksAClassThenAMemberAndTheirConversationIsListed() {
        signIn(FATHER);
        // Built before the conversation exists. The last assertion reads its list after the member
        // click, so this screen has to be alive when the conversation is made.
        ConversationActivity conversations = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        GroupListActivity classes = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView list = classes.findViewById(R.id.recycle_view);
        // The class list fills after setup, so the test polls until both of the father's classes
        // are bound.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("一年级1班", text(row(list, 0), R.id.class_name));
        assertEquals("二年级1班", text(row(list, 1), R.id.class_name));
        row(list, 0).performClick();

        // The class row's click started this screen; its intent carries the chosen class, which
        // the toolbar title echoes.
        FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class,
                shadowOf(classes).getNextStartedActivity()).setup().get();
        assertEquals("一年级1班", text(friends.getWindow().getDecorView(), R.id.toolBarTitle));
        RecyclerView members = friends.findViewById(R.id.recycle_view);
        waitFor(() -> members.getAdapter().getItemCount() == 3);
        assertEquals("张爸爸", text(row(members, 0), R.id.friend_name));
        // Row 2 is the teacher. The mobile shown is the same value the chat intent later carries
        // as targetId.
        assertEquals(TEACHER, text(row(members, 2), R.id.friend_mobile));
        row(members, 2).performClick();

        Intent chat = shadowOf(friends).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(TEACHER, chat.getStringExtra("targetId"));
        assertEquals("王老师", chat.getStringExtra("conv_title"));
        // the conversation made is the one with the chat's target, and the list shows it
        assertEquals(1, JMessageClient.getConversationList().size());
        assertEquals(TEACHER, text(row(conversations.findViewById(R.id.recycle_view), 0), R.id.conv_title));
    }

    @Test
    public void theFormerFriendListShowsAClassAndOffersItsMembersForADiscussion() {
        // Listed in this order, so the teacher lands at adapter position 1.
        ArrayList<FriendsBean> friends = new ArrayList<>(Arrays.asList(
                new FriendsBean(FATHER, "张爸爸", "张小明", "101", "300001", "500001"),
                new FriendsBean(TEACHER, "王老师", "149698", "101")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RCFriendListActivity.class)
                .putExtra("groupfriends", new GroupFriend("一年级1班", friends));
        RCFriendListActivity screen = Robolectric.buildActivity(RCFriendListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.friend_list);
        assertEquals("王老师", text(list.getAdapter().getView(1, null, list), R.id.chat_name));
        // Clicking a member records the chat kind in the talk_info preferences; a single member
        // yields privateChat.
        list.performItemClick(null, 1, 1);
        assertEquals("privateChat", screen.getSharedPreferences("talk_info", 0).getString("talkType", null));

        screen.findViewById(R.id.createD).performClick();
        RCDiscussMemberSelectActivity select = Robolectric.buildActivity(RCDiscussMemberSelectActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView members = select.findViewById(R.id.member_select_list_lv);
        // ListView only creates child views during layout, so the list is measured and laid out by
        // hand before getChildAt can return the first row.
        members.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 480, 1600);
        assertEquals("张爸爸", text(members.getChildAt(0), R.id.student_list_name));
        members.performItemClick(members.getChildAt(0), 0, 0);
        assertTrue(((CheckBox) members.getChildAt(0).findViewById(R.id.select_list_checkbox)).isChecked());
    }
}

/*
 * Tests how the friend-circle screen lays out, which depends on how many class groups the app
 * holds. With one class, its friends and the class itself are listed and the create link hands all
 * friends on. With several classes, a list of per-class friend lists opens the chosen class. With
 * no chat token, the sign-in screen opens instead. The app-wide token and group list are set
 * before each build, because the screen uses them during setup.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.FriendsBean;
import com.example.weijiaxiao.databean.GroupFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CircleActivityTest {

    /**
     * A class with the given name and two friends, a parent and then a teacher.
     */
    private static GroupFriend group(String name) {
        return new GroupFriend(name, new ArrayList<>(Arrays.asList(
                new FriendsBean("13900000001", "张爸爸", "张小明", "101", "300001", "500001"),
                new FriendsBean("13800000001", "王老师", "149698", "101"))));
    }

    /**
     * Inflates a fresh row view from the adapter instead of reading laid-out children, so the list
     * needs no measure or layout.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void oneClassShowsItsFriendsAndTheTabsSwitchLists() {
        WjxApp.setToken("token");
        WjxApp.getWjxApp().setGroupFriends(new ArrayList<>(Arrays.asList(group("一年级1班"))));
        CircleActivity screen = Robolectric.buildActivity(CircleActivity.class).setup().get();
        // With one class, listView shows its friends (the teacher at 1) and listView3 shows the
        // class.
        assertEquals("王老师", row(screen.listView, 1, R.id.chat_name));
        assertEquals("一年级1班", row(screen.listView3, 0, R.id.chat_class_select_item));
        ((RadioButton) screen.findViewById(R.id.tab_classes)).setChecked(true);
        // Checking the classes radio button switches the tab host to tab 2 and retitles the
        // toolbar.
        assertEquals(2, ((TabHost) screen.findViewById(R.id.chat_tabhost)).getCurrentTab());
        assertEquals("我的班级", ((TextView) screen.findViewById(R.id.toolBarTitle)).getText().toString());

        screen.created_tv.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RCDiscussMemberSelectActivity.class.getName(), next.getComponent().getClassName());
        // Both friends of the single class travel in the friends extra.
        assertEquals(2, next.getParcelableArrayListExtra("friends").size());
    }

    @Test
    public void severalClassesAreListedAndOneOpensItsFriends() {
        WjxApp.setToken("token");
        WjxApp.getWjxApp().setGroupFriends(new ArrayList<>(Arrays.asList(group("一年级1班"), group("二年级1班"))));
        CircleActivity screen = Robolectric.buildActivity(CircleActivity.class).setup().get();
        // The create link is hidden when there is more than one class.
        assertEquals(View.GONE, screen.created_tv.getVisibility());
        // listView2 has one row per class in list order, each class name followed by a suffix.
        assertEquals("二年级1班好友列表", row(screen.listView2, 1, R.id.chat_class_select_item));
        screen.listView2.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The clicked class travels whole as the groupfriends parcelable.
        assertEquals("二年级1班", ((GroupFriend) next.getParcelableExtra("groupfriends")).getGroupName());
    }

    @Test
    public void withoutAChatTokenTheSignInScreenOpens() {
        WjxApp.setToken(null);
        CircleActivity screen = Robolectric.buildActivity(CircleActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

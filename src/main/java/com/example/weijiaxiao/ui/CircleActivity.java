/*
 * Chat-circle screen with three tabs: a friend list, a list of classes that opens one class's
 * friends, and a second class list. A radio group switches the tabs and sets the toolbar title.
 * The groups come from the GROUPFRIENDS intent extra, or else from the application. With exactly
 * one group its friends are listed directly, next to an entry that opens discussion-member
 * selection. With any other count the first tab lists the groups instead.
 */
package com.example.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.adapters.ChatFriendsAdapter;
import com.example.weijiaxiao.adapters.ChatSelectClassAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.FriendsBean;
import com.example.weijiaxiao.databean.GroupFriend;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleActivity extends ImageAndTextBaseActivity {

    public ListView listView;
    public ListView listView2;
    public TextView created_tv;
    public ListView listView3;
    private WjxApp mApp;
    private RadioGroup main_radiogroup;
    private TabHost tabhost;
    /**
     * Every list and listener indexes into these groups by position, so the adapters must be built
     * from this same list.
     */
    private List<GroupFriend> group_Friends;
    private Context mContext;
    private Intent dataIntent;

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // With no token the login screen is started and this screen is finished.
        if (WjxApp.getToken() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        mApp = (WjxApp) getApplication();


        dataIntent = getIntent();
        // A list passed in the intent takes priority over the application's copy.
        if (dataIntent.hasExtra(Globals.IntentKey.GROUPFRIENDS)) {
            group_Friends = dataIntent.getParcelableArrayListExtra(Globals.IntentKey.GROUPFRIENDS);

        } else {
            group_Friends = mApp.getGroupFriends();
        }

    }

    @Override
    public void initView() {
        mContext = this;
        // This loads the groups from the application object only when no list was set in
        // initData.
        if (group_Friends == null) {
            group_Friends = mApp.getGroupFriends();
        }
        created_tv = (TextView) this.findViewById(R.id.createD);
        created_tv.setOnClickListener(createdListener);
        listView = (ListView) this.findViewById(R.id.friend_list);
        listView2 = (ListView) this.findViewById(R.id.chat_class_select);
        listView3 = (ListView) this.findViewById(R.id.chat_class_select2);
        main_radiogroup = (RadioGroup) this.findViewById(R.id.main_radiogroup);
        tabhost = (TabHost) findViewById(R.id.chat_tabhost);
        // setup() is required before addTab when the TabHost is found by id rather than hosted by
        // a TabActivity.
        this.tabhost.setup();
        // Tabs 0, 1 and 2 show view1, view2 and view3. The radio listener selects tabs by index,
        // so the order of these calls matters.
        tabhost.addTab(tabhost.newTabSpec("tag1").setIndicator("0").setContent(R.id.view1));
        tabhost.addTab(tabhost.newTabSpec("tag2").setIndicator("1").setContent(R.id.view2));
        tabhost.addTab(tabhost.newTabSpec("tag3").setIndicator("2").setContent(R.id.view3));
        this.main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.tab_chat:
                        tabhost.setCurrentTab(0);
                        setToolBarTitle(getString(R.string.app_name));
                        tabhost.setCurrentTabByTag("tag1");
                        break;
                    // The classes button shows index 2 and the friends button shows index 1, so
                    // the button order differs from the tab order.
                    case R.id.tab_classes:
                        tabhost.setCurrentTab(2);
                        setToolBarTitle("我的班级");
                        break;
                    case R.id.tab_friends:
                        tabhost.setCurrentTab(1);
                        setToolBarTitle("我的好友");
                        break;
                    default:
                        break;
                }
            }
        });


        if (group_Friends == null) {
            ToastUtil.toastString("kong");
            return;
        } else if (group_Friends.size() == 1) {
            GroupFriend groupFriend = group_Friends.get(0);
            listView.setVisibility(View.VISIBLE);
            created_tv.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.GONE);
            ChatFriendsAdapter chatFriendsAdapter = new ChatFriendsAdapter(mContext, R.layout.chat_friends_item, groupFriend.getFriends());
            listView.setAdapter(chatFriendsAdapter);
            listView.setOnItemClickListener(selectFriendListener);
            // listView3 gets a class adapter with 0 as its last argument in both branches, while
            // listView2 uses 1.
            ChatSelectClassAdapter chatFriendsAdapter3 = new ChatSelectClassAdapter(mContext, R.layout.chat_select_class, group_Friends, 0);
            listView3.setAdapter(chatFriendsAdapter3);
            listView3.setOnItemClickListener(classSelectListener1);
        } else {
            // This branch covers zero groups as well as several. The friend list and create entry
            // are hidden, and listView2 lists the groups.
            listView.setVisibility(View.GONE);
            created_tv.setVisibility(View.GONE);
            listView2.setVisibility(View.VISIBLE);
            ChatSelectClassAdapter chatFriendsAdapter1 = new ChatSelectClassAdapter(mContext, R.layout.chat_select_class, group_Friends, 1);
            listView2.setAdapter(chatFriendsAdapter1);
            listView2.setOnItemClickListener(classSelectListener);

            ChatSelectClassAdapter chatFriendsAdapter2 = new ChatSelectClassAdapter(mContext, R.layout.chat_select_class, group_Friends, 0);
            listView3.setAdapter(chatFriendsAdapter2);
            listView3.setOnItemClickListener(classSelectListener1);
        }
    }

    @Override
    public void initListener() {
    }

    /**
     * Used only in the single-group layout, where position i indexes the first group's friends.
     */
    AdapterView.OnItemClickListener selectFriendListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                FriendsBean friendsBean = group_Friends.get(0).getFriends().get(i);
                String mobile = friendsBean.getMobile();
                String friendsName = friendsBean.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the first group's friends to the discussion member picker as "friends". Any exception,
     * such as an empty group list, is caught and printed.
     */
    View.OnClickListener createdListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                ArrayList<FriendsBean> groupFriend = group_Friends.get(0).getFriends();
                Intent intent = new Intent(CircleActivity.this, RCDiscussMemberSelectActivity.class);
                intent.putParcelableArrayListExtra("friends", groupFriend);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Opens the tapped group's friend list, passing the whole group as "groupfriends".
     */
    AdapterView.OnItemClickListener classSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                GroupFriend groupFriends = group_Friends.get(i);
                List<FriendsBean> groups = groupFriends.getFriends();
                Intent intent = new Intent();
                intent.putExtra("groupfriends", groupFriends);
                intent.setClass(CircleActivity.this, RCFriendListActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Position i indexes group_Friends directly, matching the adapter built from that list.
     */
    AdapterView.OnItemClickListener classSelectListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                GroupFriend groupFriends = group_Friends.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void bindDataToView() {
        LogUtil.printDataLog(TAG + "toaken:" + WjxApp.getToken());
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRightAction(View v) {
    }

    @Override
    public void changeRightContent(View v) {
        // The cast requires the right-hand toolbar view to be a TextView. initToolBar hides that
        // view, and onRightAction does nothing.
        TextView textView = (TextView) v;
        textView.setText("创建讨论组");
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_quanzi;
    }

}

/*
 * Lists the friends carried in the "groupfriends" parcel. The createD view opens
 * RCDiscussMemberSelectActivity with the same friend list, and a tap on a friend records a
 * private-chat talk type in the "talk_info" preferences. The parcel must be present, because
 * initData reads it without a check.
 */
package com.example.weijiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.ChatFriendsAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.FriendsBean;
import com.example.weijiaxiao.databean.GroupFriend;

public class RCFriendListActivity extends ImageAndTextBaseActivity {
    private ListView listView;
    private ChatFriendsAdapter mAdapter;
    private TextView createD;
    private GroupFriend groupFriend;
    private SharedPreferences talk_sharedPreferences;

    @Override
    public int getLayoutID() {
        return R.layout.rc_activity_friend_list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        createD = (TextView) findViewById(R.id.createD);
        listView = (ListView) findViewById(R.id.friend_list);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        groupFriend = intent.getParcelableExtra("groupfriends");
        // The adapter and both listeners use groupFriend.getFriends(), so list positions map
        // directly to friends.
        mAdapter = new ChatFriendsAdapter(RCFriendListActivity.this, R.layout.chat_friends_item, groupFriend.getFriends());
    }

    @Override
    public void bindDataToView() {
        listView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(selectFriendListener);
        createD.setOnClickListener(createdListener);
    }

    /**
     * The full friend list is forwarded under "friends", the key RCDiscussMemberSelectActivity
     * reads in its initData.
     */
    View.OnClickListener createdListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(RCFriendListActivity.this, RCDiscussMemberSelectActivity.class);
            intent.putParcelableArrayListExtra("friends", groupFriend.getFriends());
            startActivity(intent);

        }
    };

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    AdapterView.OnItemClickListener selectFriendListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The tapped row's position indexes the same list the adapter shows.
            FriendsBean friendsBean = groupFriend.getFriends().get(i);
            String mobile = friendsBean.getMobile();
            String name = friendsBean.getName();
            // commit writes "talkType" = "privateChat" synchronously to the private "talk_info"
            // preferences file.
            talk_sharedPreferences = getSharedPreferences("talk_info",Context.MODE_PRIVATE);
            SharedPreferences.Editor talk_editor = talk_sharedPreferences.edit();
            talk_editor.putString("talkType","privateChat");
            talk_editor.commit();
        }
    };
}

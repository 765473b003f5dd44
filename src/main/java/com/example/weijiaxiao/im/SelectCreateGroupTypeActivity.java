/*
 * Creates a chat group from the name typed here and the members chosen on an earlier screen
 * (WjxApp.selectedUser). The right toolbar action checks the name, asks the chat client to create
 * the group, and then adds the members. Once that second call returns, it creates a group
 * conversation, announces it on EventBus for the conversation list, opens its chat and finishes
 * this screen.
 */
package com.example.weijiaxiao.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.im.even.Event;
import com.example.weijiaxiao.im.even.EventType;
import com.example.weijiaxiao.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Names the new group of the members chosen before (WjxApp.selectedUser), creates it with them and
 * opens its chat.
 */
public class SelectCreateGroupTypeActivity extends ImageAndTextBaseActivity {

    private EditText mGroupName;

    @Override
    public void initData() {
        mGroupName = findViewById(R.id.group_name_et);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(getString(R.string.im_create_group));
        setRightText(getString(R.string.im_create));
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
    }

    @Override
    public void onRightAction(View v) {
        // Trimming makes a name of only spaces count as empty, so it is rejected with a hint
        // toast.
        final String name = mGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toastString(R.string.im_group_name_hint);
            return;
        }
        // The second argument is the group's description, sent empty.
        JMessageClient.createGroup(name, "", new CreateGroupCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, final long groupId) {
                // A non-zero code means no group exists; the user sees the code and stays on this
                // screen to try again.
                if (responseCode != 0) {
                    HandleResponseCode.onHandle(mContext, responseCode, false);
                    return;
                }
                // The chat opens once this call returns; its response code is not read.
                JMessageClient.addGroupMembers(groupId, WjxApp.selectedUser, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        Conversation conv = Conversation.createGroupConversation(groupId);
                        EventBus.getDefault().post(new Event.Builder()
                                .setType(EventType.createConversation)
                                .setConversation(conv)
                                .build());
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra(WjxApp.GROUP_ID, groupId);
                        // The typed name becomes the chat's title. ChatActivity takes its group
                        // branch because GROUP_ID is non-zero.
                        intent.putExtra(WjxApp.CONV_TITLE, name);
                        startActivity(intent);
                        // Finishing here means that going back from the new chat skips this
                        // screen.
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_select_create_group_type;
    }
}

/*
 * Shows one chat conversation and sends text messages into it. initData picks a group conversation
 * when a non-zero group id arrives, and otherwise a single one by target id and app key. In either
 * case it creates the conversation when the chat client has none, and every later method uses it.
 * The list is rebuilt from all of the conversation's messages on first show, after each send
 * completes and when an incoming message belongs to it. On destroy, whatever is in the box is
 * posted on EventBus as the conversation's draft.
 */
package com.example.weijiaxiao.im;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.im.even.Event;
import com.example.weijiaxiao.im.even.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * A single (targetId) or group (groupId) conversation: its text messages, and a box to send one.
 * What is left in the box goes back to the conversation list as the draft.
 */
public class ChatActivity extends ImageAndTextBaseActivity {

    /**
     * A value of 0 means no group was passed; initData and initToolBar then take the single-chat
     * path.
     */
    private long mGroupId;
    private String mTitle;
    private Conversation mConv;
    private EditText mInput;
    private RecyclerView mList;
    private final BaseQuickAdapter<Message, BaseViewHolder> mAdapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_im_message) {
        @Override
        protected void convert(BaseViewHolder helper, Message item) {
            // Each row shows the sender's user name and the message's text content.
            helper.setText(R.id.message_from, item.getFromUser().getUserName())
                    .setText(R.id.message_text, item.getContent().getText());
        }
    };

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The default of 0 makes a missing group id fall through to the single-chat branch.
        mGroupId = intent.getLongExtra(WjxApp.GROUP_ID, 0);
        mTitle = intent.getStringExtra(WjxApp.CONV_TITLE);
        if (mGroupId != 0) {
            mConv = JMessageClient.getGroupConversation(mGroupId);
            if (mConv == null) {
                mConv = Conversation.createGroupConversation(mGroupId);
            }
        } else {
            String targetId = intent.getStringExtra(WjxApp.TARGET_ID);
            String appKey = intent.getStringExtra(WjxApp.TARGET_APP_KEY);
            mConv = JMessageClient.getSingleConversation(targetId, appKey);
            if (mConv == null) {
                mConv = Conversation.createSingleConversation(targetId, appKey);
            }
        }
        mInput = findViewById(R.id.chat_input);
        // Restores a draft passed by the caller; with no extra the box stays empty.
        mInput.setText(intent.getStringExtra(WjxApp.DRAFT));
        mList = findViewById(R.id.chat_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(mAdapter);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(mTitle);
        if (mGroupId != 0) {
            setRightText(getString(R.string.im_members));
        } else {
            setRightLayoutVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        showMessages();
    }

    @Override
    public void initListener() {
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Empty text returns early above. Sending is asynchronous, and the box is cleared
                // right after the call rather than when the send completes.
                Message message = mConv.createSendTextMessage(text);
                message.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        // A non-zero code shows a toast with that code; the list is refreshed in
                        // either case, so it reflects whatever the conversation holds.
                        if (responseCode != 0) {
                            HandleResponseCode.onHandle(mContext, responseCode, false);
                        }
                        showMessages();
                    }
                });
                JMessageClient.sendMessage(message);
                mInput.setText("");
            }
        });
    }

    @Override
    public void bindDataToView() {
    }

    private void showMessages() {
        // Each refresh marks the conversation read, replaces all rows with the full message list
        // and scrolls to the newest message.
        mConv.resetUnreadCount();
        mAdapter.replaceData(mConv.getAllMessage());
        mList.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /** A message to the signed-in user: shown at once when it belongs to this conversation. */
    public void onEventMainThread(MessageEvent event) {
        // Messages that are not in this conversation's list leave the screen untouched.
        if (mConv.getAllMessage().contains(event.getMessage())) {
            showMessages();
        }
    }

    @Override
    public void onRightAction(View v) {
        Intent intent = new Intent(this, GroupMemberActivity.class);
        // Only reachable for group chats, since initToolBar hides the right action for single
        // chats.
        intent.putExtra(WjxApp.GROUP_ID, mGroupId);
        startActivity(intent);
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy; an empty box posts an empty draft, along with the conversation
        // it belongs to.
        EventBus.getDefault().post(new Event.Builder()
                .setType(EventType.draft)
                .setConversation(mConv)
                .setDraft(mInput.getText().toString())
                .build());
        super.onDestroy();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_chat;
    }
}

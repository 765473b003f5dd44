/*
 * Shows the stored IM conversations and keeps their order current as messages, drafts and refresh
 * events arrive. initView starts a HandlerThread and loads the list from JMessageClient into
 * ConversationAdapter, so initData must already have created mAdapter. SDK message, offline,
 * retract and refresh events queue REFRESH_CONVERSATION_LIST for that conversation, and
 * BackgroundHandler then moves it to the top on the worker thread. App-level Event posts arrive on
 * the main thread and add rows, delete rows or record drafts. A swipe delete removes both the SDK
 * conversation and the adapter row, and onDestroy unregisters from EventBus and stops the worker
 * thread.
 */
package com.example.weijiaxiao.im;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.im.even.Event;
import com.example.weijiaxiao.ui.adapter.ConversationAdapter;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends ImageAndTextBaseActivity {
    /**
     * Sole message code posted to mBackgroundHandler; handleMessage only compares it for equality,
     * so its value just has to stay unique within this class.
     */
    private static final int REFRESH_CONVERSATION_LIST = 12288;

    /**
     * Reassigned wholesale by setList to whatever getConversationList returns, which may be null.
     */
    private List<Conversation> mConversionList = new ArrayList<>();
    private ConversationAdapter mAdapter;
    private HandlerThread mThread;
    /**
     * Built on mThread's looper, so its handleMessage runs off the main thread.
     */
    private BackgroundHandler mBackgroundHandler;
    private SwipeRecyclerView recycleView;
    @Override
    public void initToolBar() {
        setToolBarTitle("\u5bb6\u957f\u5708");
        setRightText("\u73ed\u7ea7\u5217\u8868");
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void onRightAction(View view) {
        startActivity(new Intent(this,GroupListActivity.class));
    }

    @Override
    public void initData() {
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recycleView = findViewById(R.id.recycle_view);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // Every row gets the same single right-side delete item, 150 wide and the full row
                // height.
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                        .setText("\u5220\u9664")
                        .setWidth(150)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setBackground(R.color.tt_skip_red)
                        .setTextColor(Color.parseColor("#ffffff"));
                rightMenu.addMenuItem(deleteItem);

            }
        };
        recycleView.setSwipeMenuCreator(creator);
        recycleView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The menu is closed before the row is removed so no open swipe state is left on a
                // recycled row.
                menuBridge.closeMenu();
                Conversation conversation = mAdapter.getItem(adapterPosition);
                // A missing item or a conversation without a type is ignored, and its row stays in
                // place.
                if (conversation == null || conversation.getType() == null){
                    return;
                }
                // The SDK delete needs a group id or a user name, so the target info is cast by
                // type; other types skip the SDK delete but their row is still removed.
                if(conversation.getType() == ConversationType.group){
                    JMessageClient.deleteGroupConversation(((GroupInfo)conversation.getTargetInfo()).getGroupID());
                }else if(conversation.getType() == ConversationType.single){
                    JMessageClient.deleteSingleConversation(((UserInfo)conversation.getTargetInfo()).getUserName());
                }
                mAdapter.remove(adapterPosition);
                // Removing the last row switches to the empty layout.
                if (mAdapter.getData().isEmpty()) {
                    mAdapter.setEmptyView(R.layout.empty_view,recycleView);
                }
            }
        });
        // Created here because initView, setList and initListener all use mAdapter.
        mAdapter = new ConversationAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(mAdapter);

    }

    @Override
    public void initView() {
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that is not alive.
        mThread = new HandlerThread("ConversationActivity");
        mThread.start();
        mBackgroundHandler = new BackgroundHandler(mThread.getLooper());
        setList();
    }
    /**
     * A null result from the SDK and an empty list both end with the empty view; only a non-null
     * list replaces the adapter data.
     */
    private void setList() {
        mConversionList = JMessageClient.getConversationList();
        if (mConversionList != null) {
            mAdapter.replaceData(mConversionList);

            if (mConversionList.isEmpty()) {
                mAdapter.setEmptyView(R.layout.empty_view,recycleView);
            }
        } else {
            mAdapter.setEmptyView(R.layout.empty_view,recycleView);
        }

    }

    @Override
    public void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Conversation conv = mAdapter.getItem(position);
                goChat(conv);
            }
        });
    }
    /**
     * Builds the extras ChatActivity reads. Group chats get the group id, the draft, and the at-me
     * and at-all message ids when the adapter holds them. Single chats get the user name, app key
     * and draft. Any other type gets only the title.
     */
    private void goChat(Conversation conv) {
        Intent intent = new Intent();
        intent.putExtra("conv_title", conv.getTitle());
        if (conv.getType() == ConversationType.group) {
            if (mAdapter.includeAtMsg(conv)) {
                intent.putExtra("atMsgId",
                        mAdapter.getAtMsgId(conv));
            }
            if (mAdapter.includeAtAllMsg(conv)) {
                intent.putExtra("atAllMsgId",
                        mAdapter.getatAllMsgId(conv));
            }

            intent.putExtra("groupId",
                    ((GroupInfo)conv.getTargetInfo()).getGroupID());
            intent.putExtra("draft",
                    mAdapter.getDraft(conv.getId()));
        } else if (conv.getType() == ConversationType.single) {
            intent.putExtra("targetId",
                    ((UserInfo) conv.getTargetInfo()).getUserName());
            intent.putExtra("targetAppKey", conv.getTargetAppKey());
            intent.putExtra("draft", mAdapter.getDraft(conv.getId()));

        }
        intent.setClass(this, ChatActivity.class);
        startActivity(intent);
    }
    /**
     * For group messages, the at-me and at-all flags are stored in the WjxApp maps keyed by group
     * id and in the adapter, and then the move to the top is queued. Any other target is handled
     * as a single chat by casting its target info to UserInfo.
     */
    public void onEvent(MessageEvent event) {
        final Message message = event.getMessage();
        if (message.getTargetType() == ConversationType.group) {
            long groupId = ((GroupInfo) message.getTargetInfo()).getGroupID();
            Conversation conv = JMessageClient.getGroupConversation(groupId);
            if (conv != null) {
                if (message.isAtMe()) {
                    WjxApp.isAtMe.put(groupId, true);
                    mAdapter.putAtConv(conv, message.getId());
                }
                if (message.isAtAll()) {
                    WjxApp.isAtall.put(groupId, true);
                    mAdapter.putAtAllConv(conv, message.getId());
                }
                mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(
                        REFRESH_CONVERSATION_LIST, conv));
            }
        } else {
            final UserInfo userInfo = (UserInfo) message.getTargetInfo();
            Conversation conv = JMessageClient.getSingleConversation(userInfo
                    .getUserName(), userInfo.getAppKey());
            if (conv != null) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only when the avatar string is empty is the bitmap fetched, and the
                        // whole list is redrawn once the fetch reports status 0.
                        if (TextUtils.isEmpty(userInfo.getAvatar())) {
                            userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                                @Override
                                public void gotResult(int status,
                                                      String desc, Bitmap bitmap) {
                                    if (status == 0) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                });
                // The reorder is queued for both branches only when the SDK conversation exists; a
                // null lookup drops the event.
                mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(
                        REFRESH_CONVERSATION_LIST, conv));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row from the adapter's current data each time the screen returns to the
        // foreground.
        mAdapter.notifyDataSetChanged();
    }

    public void onEvent(OfflineMessageEvent event) {
        Conversation conv = event.getConversation();
        // Skips the conversation whose target id is "feedback_Android" as well as chatrooms; every
        // other conversation is queued to move to the top.
        if (!conv.getTargetId().equals("feedback_Android")
                && conv.getType() != ConversationType.chatroom) {
            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(
                    REFRESH_CONVERSATION_LIST, conv));
        }
    }

    public void onEvent(MessageRetractEvent event) {
        Conversation conversation = event.getConversation();
        // Retractions are queued without the target-id or chatroom filter, and BackgroundHandler
        // still drops chatrooms.
        mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(REFRESH_CONVERSATION_LIST, conversation));
    }

    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        // Receipt changes affect no ordering, so the only step is a full redraw.
        mAdapter.notifyDataSetChanged();
    }

    public void onEvent(ConversationRefreshEvent event) {
        Conversation conv = event.getConversation();
        if (!conv.getTargetId().equals("feedback_Android")
                && conv.getType() != ConversationType.chatroom) {
            mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(
                    REFRESH_CONVERSATION_LIST, conv));
            if(event.getReason() == ConversationRefreshEvent.Reason.UNREAD_CNT_UPDATED){
                mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(
                        REFRESH_CONVERSATION_LIST, conv));
            }
        }
    }

    /**
     * Runs on mThread. Each REFRESH_CONVERSATION_LIST message carries its Conversation in obj, and
     * non-chatroom ones are passed to setToTop. Any other what value is ignored.
     */
    private class BackgroundHandler extends Handler {
        private BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_CONVERSATION_LIST:
                    Conversation conv = (Conversation) msg.obj;
                    if (conv.getType() != ConversationType.chatroom) {
                        mAdapter.setToTop(conv);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Delivered on the main thread. createConversation and deleteConversation ignore a null
     * conversation. A non-empty draft is stored and its row is moved to the top, while an empty or
     * null draft removes the stored one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        switch (event.getType()) {
            case createConversation:
                Conversation conversation = event.getConversation();
                if (conversation != null) {
                    mAdapter.addNewConversation(conversation);
                }
                break;
            case deleteConversation:
                Conversation conv = event.getConversation();
                if (conv != null) {
                    mAdapter.deleteConversation(conv);
                }
                break;
            case draft:
                Conversation con = event.getConversation();
                String draft = event.getDraft();
                if (!TextUtils.isEmpty(draft)) {
                    mAdapter.putDraftToMap(con, draft);
                    mAdapter.setToTop(con);
                } else {
                    mAdapter.delDraftFromMap(con);
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops every pending message and callback on the handler before the looper quits, so no
        // queued reorder runs after destruction.
        mBackgroundHandler.removeCallbacksAndMessages(null);
        mThread.getLooper().quit();
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_conversation_app;
    }

}

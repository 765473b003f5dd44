/*
 * Shows the conversation list and keeps side tables that the chat screens read and write: message
 * ids per conversation for mentions of the user and for mentions of everyone, and drafts by
 * conversation id. Reordering and insertion change the adapter's own data list and then redraw all
 * rows.
 */
package com.example.weijiaxiao.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.weijiaxiao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's conversations: title, the draft or the last message, and the unread count.
 * Also keeps, per conversation, the message that mentions the user and the draft left in it.
 */
public class ConversationAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the Conversation object; the value is the id of the message that mentions the user.
     */
    private final Map<Conversation, Integer> atConv = new HashMap<>();
    private final Map<Conversation, Integer> atAllConv = new HashMap<>();
    /**
     * Keyed by conversation id rather than by object, so a draft is found for any Conversation
     * with the same id.
     */
    private final Map<String, String> drafts = new HashMap<>();

    public ConversationAdapter() {
        super(R.layout.item_conversation);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        String draft = drafts.get(item.getId());
        Message latest = item.getLatestMessage();
        // A draft wins over the last message. With no draft and no message, the line is empty.
        String content = draft != null ? helper.itemView.getContext().getString(R.string.im_draft, draft)
                : latest == null ? "" : latest.getContent().getText();
        helper.setText(R.id.conv_title, item.getTitle())
                .setText(R.id.conv_content, content)
                .setText(R.id.conv_unread, String.valueOf(item.getUnReadMsgCnt()));
        // A count of 0 hides the badge, though its text is still set to "0".
        helper.getView(R.id.conv_unread).setVisibility(item.getUnReadMsgCnt() > 0 ? View.VISIBLE : View.GONE);
    }

    public boolean includeAtMsg(Conversation conv) {
        return atConv.containsKey(conv);
    }

    public int getAtMsgId(Conversation conv) {
        // Call only after includeAtMsg returns true: a missing key gives null, and unboxing it to
        // int throws.
        return atConv.get(conv);
    }

    public boolean includeAtAllMsg(Conversation conv) {
        return atAllConv.containsKey(conv);
    }

    public int getatAllMsgId(Conversation conv) {
        // Call only after includeAtAllMsg returns true, for the same unboxing reason.
        return atAllConv.get(conv);
    }

    public void putAtConv(Conversation conv, int msgId) {
        atConv.put(conv, msgId);
    }

    public void putAtAllConv(Conversation conv, int msgId) {
        atAllConv.put(conv, msgId);
    }

    public String getDraft(String convId) {
        return drafts.get(convId);
    }

    public void putDraftToMap(Conversation conv, String draft) {
        // Does not redraw; the draft appears at the next notify, such as the one in
        // delDraftFromMap or setToTop.
        drafts.put(conv.getId(), draft);
    }

    public void delDraftFromMap(Conversation conv) {
        drafts.remove(conv.getId());
        notifyDataSetChanged();
    }

    /** Puts the conversation first (adding it if it is not listed); may be called off the main thread. */
    public void setToTop(final Conversation conv) {
        // Callers on other threads can use this, since the list change and the redraw run on the
        // main thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                // Removing and then inserting at 0 turns [A, B, C] with C into [C, A, B]. A
                // conversation that is not listed is simply added first.
                getData().remove(conv);
                getData().add(0, conv);
                notifyDataSetChanged();
            }
        });
    }

    public void addNewConversation(Conversation conv) {
        // Unlike setToTop, this runs on the calling thread and skips a conversation that is
        // already listed, leaving its place unchanged.
        if (!getData().contains(conv)) {
            getData().add(0, conv);
            notifyDataSetChanged();
        }
    }

    public void deleteConversation(Conversation conv) {
        getData().remove(conv);
        notifyDataSetChanged();
    }
}

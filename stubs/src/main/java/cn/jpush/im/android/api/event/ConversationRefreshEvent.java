// Stands in for the chat SDK's event: a conversation changed elsewhere (this replacement, one
// process and no other device, raises none).
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {
    private final Conversation conversation;
    private final Reason reason;

    /**
     * Only one reason here; the chat SDK's Reason has more, such as MSG_ROAMING_COMPLETE.
     */
    public enum Reason {
        UNREAD_CNT_UPDATED
    }

    public ConversationRefreshEvent(Conversation conversation, Reason reason) {
        this.conversation = conversation;
        this.reason = reason;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Reason getReason() {
        return reason;
    }
}

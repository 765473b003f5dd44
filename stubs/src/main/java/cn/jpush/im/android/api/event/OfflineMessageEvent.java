// Stands in for the chat SDK's event: at sign-in, a conversation received messages while its user
// was signed out.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class OfflineMessageEvent {
    private final Conversation conversation;

    public OfflineMessageEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}

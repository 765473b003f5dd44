// Stands in for the chat SDK's conversation: one user's side of a single or group chat, with its
// messages and unread count, held in this process's chat store.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;

public class Conversation {
    final ConversationType type;
    final String targetId;
    final Object targetInfo;
    final List<Message> messages = new ArrayList<>();
    private final String id = UUID.randomUUID().toString();
    int unread;
    boolean offline;

    Conversation(ConversationType type, String targetId, Object targetInfo) {
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = targetInfo;
    }

    /** The signed-in user's conversation with that user, made if there is none; null when signed out. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        // appKey is ignored here, unlike the real SDK, which uses it to pick the app the user
        // belongs to.
        return ChatStore.openMine(ConversationType.single, userName);
    }

    /** The signed-in user's conversation in that group, made if there is none; null for an unknown group. */
    public static Conversation createGroupConversation(long groupId) {
        return ChatStore.openMine(ConversationType.group, String.valueOf(groupId));
    }

    public ConversationType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTargetAppKey() {
        return ChatStore.appKey();
    }

    public String getTitle() {
        return type == ConversationType.group ? ((GroupInfo) targetInfo).getGroupName() : ((UserInfo) targetInfo).getUserName();
    }

    /** A text message from the signed-in user, kept in this conversation; JMessageClient.sendMessage sends it. */
    public Message createSendTextMessage(String text) {
        synchronized (ChatStore.class) {
            Message message = new Message(ChatStore.nextMessageId(), type, targetInfo, ChatStore.me(), new TextContent(text), System.currentTimeMillis());
            messages.add(message);
            return message;
        }
    }

    public List<Message> getAllMessage() {
        synchronized (ChatStore.class) {
            return new ArrayList<>(messages);
        }
    }

    public Message getLatestMessage() {
        synchronized (ChatStore.class) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnReadMsgCnt() {
        synchronized (ChatStore.class) {
            return unread;
        }
    }

    public boolean resetUnreadCount() {
        synchronized (ChatStore.class) {
            unread = 0;
            return true;
        }
    }

    long lastTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getCreateTime();
    }
}

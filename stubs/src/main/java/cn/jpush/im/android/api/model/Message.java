// Stands in for the chat SDK's message: text content, sender, time and the conversation's target.
// Mentions are not kept, so no message is "at" anyone.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private final int id;
    private final ConversationType targetType;
    private final Object targetInfo;
    private final UserInfo fromUser;
    private final TextContent content;
    private final long createTime;
    BasicCallback onSendComplete;

    Message(int id, ConversationType targetType, Object targetInfo, UserInfo fromUser, TextContent content, long createTime) {
        this.id = id;
        this.targetType = targetType;
        this.targetInfo = targetInfo;
        this.fromUser = fromUser;
        this.content = content;
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public TextContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Always false in this stub, unlike the chat SDK, where it tells whether the message mentions
     * the signed-in user.
     */
    public boolean isAtMe() {
        return false;
    }

    /**
     * Always false here; in the chat SDK it tells whether the message mentions all group members.
     */
    public boolean isAtAll() {
        return false;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }
}

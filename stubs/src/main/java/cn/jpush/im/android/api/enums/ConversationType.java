// Stands in for the chat SDK's kinds of conversation; this replacement holds single and group ones.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group, chatroom
}

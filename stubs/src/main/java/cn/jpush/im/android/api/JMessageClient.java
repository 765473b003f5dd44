// Stands in for the chat SDK's client, over the in-process chat store (model/ChatStore). Sign-in is
// a plain stand-in: login and register make the named user the signed-in one, with no password
// check. Callbacks are answered on the main looper.
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.List;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.ChatStore;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    /**
     * msgRoaming is ignored, whereas the real SDK uses it to turn message roaming on or off.
     */
    public static void init(Context context, boolean msgRoaming) {
        ChatStore.reset(context.getPackageName());
    }

    /**
     * Does nothing, whereas the real SDK switches its debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void registerEventReceiver(Object receiver) {
        ChatStore.register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ChatStore.unregister(receiver);
    }

    /**
     * The real SDK's register only creates the account and leaves sign-in to login.
     */
    public static void register(String userName, String password, BasicCallback callback) {
        login(userName, password, callback);
    }

    public static void login(String userName, String password, final BasicCallback callback) {
        ChatStore.signIn(userName);
        ChatStore.answer(() -> callback.gotResult(ChatStore.SUCCESS, "Success"));
    }

    public static void logout() {
        ChatStore.signOut();
    }

    public static UserInfo getMyInfo() {
        return ChatStore.me();
    }

    public static void getUserInfo(String userName, final GetUserInfoCallback callback) {
        final UserInfo user = ChatStore.user(userName);
        ChatStore.answer(() -> callback.gotResult(ChatStore.SUCCESS, "Success", user));
    }

    public static List<Conversation> getConversationList() {
        return ChatStore.myConversations();
    }

    /**
     * appKey is ignored, whereas the real SDK uses it to pick the user's app.
     */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return ChatStore.mine(ConversationType.single, userName);
    }

    public static Conversation getGroupConversation(long groupId) {
        return ChatStore.mine(ConversationType.group, String.valueOf(groupId));
    }

    public static boolean deleteSingleConversation(String userName) {
        return ChatStore.deleteMine(ConversationType.single, userName);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return ChatStore.deleteMine(ConversationType.group, String.valueOf(groupId));
    }

    public static int getAllUnReadMsgCount() {
        return ChatStore.myUnreadCount();
    }

    public static void sendMessage(Message message) {
        ChatStore.deliver(message);
    }

    /**
     * groupDesc is ignored, whereas the real SDK stores it as the group's description.
     */
    public static void createGroup(String groupName, String groupDesc, final CreateGroupCallback callback) {
        final long groupId = ChatStore.newGroup(groupName);
        ChatStore.answer(() -> callback.gotResult(groupId < 0 ? ChatStore.FAILED : ChatStore.SUCCESS, groupId < 0 ? "not signed in" : "Success", groupId));
    }

    public static void getGroupIDList(final GetGroupIDListCallback callback) {
        final List<Long> ids = ChatStore.myGroupIds();
        ChatStore.answer(() -> callback.gotResult(ChatStore.SUCCESS, "Success", ids));
    }

    public static void getGroupInfo(long groupId, final GetGroupInfoCallback callback) {
        final GroupInfo group = ChatStore.group(groupId);
        ChatStore.answer(() -> callback.gotResult(group == null ? ChatStore.FAILED : ChatStore.SUCCESS, group == null ? "no such group" : "Success", group));
    }

    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        answer(callback, ChatStore.changeMembers(groupId, userNames, true));
    }

    public static void removeGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        answer(callback, ChatStore.changeMembers(groupId, userNames, false));
    }

    private static void answer(final BasicCallback callback, final boolean done) {
        ChatStore.answer(() -> callback.gotResult(done ? ChatStore.SUCCESS : ChatStore.FAILED, done ? "Success" : "no such group"));
    }
}

// The state behind the chat SDK stand-in (JMessageClient), held in this process: users, groups and
// their members, each user's conversations and messages, the signed-in user, and the event
// receivers. A sent message is stored in each receiver's conversation; the signed-in receiver gets
// a MessageEvent, another an OfflineMessageEvent when signing in. Receivers get events in their
// public onEvent(T) methods at once and in onEventMainThread(T) on the main looper, T the event's
// type; answers to callbacks come on the main looper.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;

/**
 * Every name, group and conversation lives only in this process's memory, so nothing persists past
 * reset or a restart and no server is ever asked.
 */
public final class ChatStore {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;

    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<Long, GroupInfo> groups = new LinkedHashMap<>();
    private static final Map<String, List<Conversation>> conversations = new HashMap<>();
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static UserInfo me;
    private static String appKey = "";
    private static long nextGroupId = 10001;
    private static int nextMessageId = 1;

    private ChatStore() {
    }

    /** A new process: no users, groups, conversations or receivers yet. */
    public static synchronized void reset(String key) {
        users.clear();
        groups.clear();
        conversations.clear();
        receivers.clear();
        me = null;
        appKey = key;
    }

    static synchronized String appKey() {
        return appKey;
    }

    static synchronized int nextMessageId() {
        return nextMessageId++;
    }

    public static void answer(Runnable runnable) {
        main.post(runnable);
    }

    /** The user of that name; a name first seen makes a user. */
    public static synchronized UserInfo user(String userName) {
        // An unseen name quietly becomes a user here, so looking up a user never fails the way an
        // unknown account does in the chat SDK.
        UserInfo user = users.get(userName);
        if (user == null) {
            user = new UserInfo(userName);
            users.put(userName, user);
        }
        return user;
    }

    public static synchronized UserInfo me() {
        return me;
    }

    public static void signIn(String userName) {
        List<Conversation> away = new ArrayList<>();
        synchronized (ChatStore.class) {
            me = user(userName);
            for (Conversation conversation : list(userName)) {
                if (conversation.offline) {
                    conversation.offline = false;
                    away.add(conversation);
                }
            }
        }
        for (Conversation conversation : away) {
            post(new OfflineMessageEvent(conversation));
        }
    }

    public static synchronized void signOut() {
        me = null;
    }

    private static List<Conversation> list(String owner) {
        List<Conversation> list = conversations.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(owner, list);
        }
        return list;
    }

    private static Conversation find(String owner, ConversationType type, String targetId) {
        for (Conversation conversation : list(owner)) {
            if (conversation.type == type && conversation.targetId.equals(targetId)) {
                return conversation;
            }
        }
        return null;
    }

    private static Conversation open(String owner, ConversationType type, String targetId, Object targetInfo) {
        Conversation conversation = find(owner, type, targetId);
        if (conversation == null) {
            conversation = new Conversation(type, targetId, targetInfo);
            list(owner).add(conversation);
        }
        return conversation;
    }

    /** The signed-in user's conversations, latest message first; null when signed out. */
    public static synchronized List<Conversation> myConversations() {
        if (me == null) {
            return null;
        }
        List<Conversation> mine = new ArrayList<>(list(me.getUserName()));
        Collections.sort(mine, (a, b) -> Long.compare(b.lastTime(), a.lastTime()));
        return mine;
    }

    public static synchronized Conversation mine(ConversationType type, String targetId) {
        return me == null ? null : find(me.getUserName(), type, targetId);
    }

    static synchronized Conversation openMine(ConversationType type, String targetId) {
        Object targetInfo = type == ConversationType.group ? groups.get(Long.valueOf(targetId)) : user(targetId);
        if (me == null || targetInfo == null) {
            return null;
        }
        return open(me.getUserName(), type, targetId, targetInfo);
    }

    public static synchronized boolean deleteMine(ConversationType type, String targetId) {
        Conversation conversation = mine(type, targetId);
        return conversation != null && list(me.getUserName()).remove(conversation);
    }

    public static synchronized int myUnreadCount() {
        int count = 0;
        if (me != null) {
            for (Conversation conversation : list(me.getUserName())) {
                count += conversation.unread;
            }
        }
        return count;
    }

    /** A new group owned by the signed-in user, its first member; its id, or -1 when signed out. */
    public static synchronized long newGroup(String name) {
        if (me == null) {
            return -1;
        }
        GroupInfo group = new GroupInfo(nextGroupId++, name, me.getUserName());
        group.members.add(me);
        groups.put(group.id, group);
        return group.id;
    }

    public static synchronized GroupInfo group(long groupId) {
        return groups.get(groupId);
    }

    public static synchronized List<Long> myGroupIds() {
        List<Long> ids = new ArrayList<>();
        for (GroupInfo group : groups.values()) {
            if (group.members.contains(me)) {
                ids.add(group.id);
            }
        }
        return ids;
    }

    /** Adds (or removes) the named users to (from) the group; false for an unknown group. */
    public static synchronized boolean changeMembers(long groupId, List<String> userNames, boolean add) {
        GroupInfo group = groups.get(groupId);
        if (group == null) {
            return false;
        }
        for (String userName : userNames) {
            UserInfo user = user(userName);
            group.members.remove(user);
            if (add) {
                group.members.add(user);
            }
        }
        return true;
    }

    /** Hands a sent message to the other side of its conversation, then answers the sender. */
    public static void deliver(Message message) {
        List<Message> received = new ArrayList<>();
        synchronized (ChatStore.class) {
            UserInfo from = message.getFromUser();
            boolean group = message.getTargetType() == ConversationType.group;
            List<UserInfo> to = new ArrayList<>();
            if (group) {
                to.addAll(((GroupInfo) message.getTargetInfo()).members);
                to.remove(from);
            } else {
                to.add((UserInfo) message.getTargetInfo());
            }
            Object targetInfo = group ? message.getTargetInfo() : from;
            String targetId = group ? String.valueOf(((GroupInfo) targetInfo).id) : from.getUserName();
            for (UserInfo user : to) {
                Conversation conversation = open(user.getUserName(), message.getTargetType(), targetId, targetInfo);
                Message copy = new Message(nextMessageId++, message.getTargetType(), targetInfo, from, message.getContent(), message.getCreateTime());
                conversation.messages.add(copy);
                conversation.unread++;
                if (user == me) {
                    received.add(copy);
                } else {
                    conversation.offline = true;
                }
            }
        }
        for (Message copy : received) {
            post(new MessageEvent(copy));
        }
        // The sender's callback always gets SUCCESS (0) here; the chat SDK can answer a send with
        // a nonzero error code instead.
        if (message.onSendComplete != null) {
            answer(() -> message.onSendComplete.gotResult(SUCCESS, "Success"));
        }
    }

    public static void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    private static void post(Object event) {
        for (Object receiver : receivers) {
            for (Method method : receiver.getClass().getMethods()) {
                if (method.getParameterTypes().length != 1 || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                if (method.getName().equals("onEvent")) {
                    // onEvent runs at once on whatever thread posted the event, often the sender's
                    // own; the chat SDK calls onEvent on a background thread.
                    invoke(method, receiver, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    main.post(() -> invoke(method, receiver, event));
                }
            }
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}

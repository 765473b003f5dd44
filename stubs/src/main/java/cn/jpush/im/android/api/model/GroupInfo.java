// Stands in for the chat SDK's group: id, name, owner and members, held in this process's chat store.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    final long id;
    final String name;
    final String owner;
    final List<UserInfo> members = new ArrayList<>();

    GroupInfo(long id, String name, String owner) {
        this.id = id;
        this.name = name;
        this.owner = owner;
    }

    public long getGroupID() {
        return id;
    }

    public String getGroupName() {
        return name;
    }

    public String getGroupOwner() {
        return owner;
    }

    /** A copy: callers add their own entries to it. */
    public List<UserInfo> getGroupMembers() {
        synchronized (ChatStore.class) {
            return new ArrayList<>(members);
        }
    }
}

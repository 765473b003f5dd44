/*
 * Carries a class's name and its member list between screens as a Parcelable: writeToParcel writes
 * the name and then the list, and the Parcel constructor, reached through CREATOR, reads them back
 * in that order.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A class's circle: the class name and the people of the class one can talk to.
 */
public class GroupFriend implements Parcelable {

    private String groupName;
    private ArrayList<FriendsBean> friends;

    public GroupFriend(String groupName, ArrayList<FriendsBean> friends) {
        this.groupName = groupName;
        this.friends = friends;
    }

    protected GroupFriend(Parcel in) {
        groupName = in.readString();
        // The read order must stay the same as the write order below, or the name and the list
        // land in the wrong fields.
        friends = in.createTypedArrayList(FriendsBean.CREATOR);
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<FriendsBean> getFriends() {
        return friends;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        // Each FriendsBean is written by its own writeToParcel.
        dest.writeTypedList(friends);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupFriend> CREATOR = new Creator<GroupFriend>() {
        @Override
        public GroupFriend createFromParcel(Parcel in) {
            return new GroupFriend(in);
        }

        @Override
        public GroupFriend[] newArray(int size) {
            return new GroupFriend[size];
        }
    };
}

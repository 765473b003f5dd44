package com.example.weijiaxiao.im.even;

import cn.jpush.im.android.api.model.UserInfo;

/**
 * A user entry made by the app itself, such as the add and remove entries of a member grid.
 */
public class AppUserInfo extends UserInfo {

    /**
     * Built from a user name alone, for entries that stand for no real chat user.
     */
    public AppUserInfo(String userName) {
        super(userName);
    }
}

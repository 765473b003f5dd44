// Stands in for the chat SDK's user: a user name in this process's chat store; no nickname or
// avatar is kept.
package cn.jpush.im.android.api.model;

import java.io.File;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo {
    private final String userName;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return "";
    }

    public String getAppKey() {
        return ChatStore.appKey();
    }

    public String getAvatar() {
        return null;
    }

    public File getAvatarFile() {
        return null;
    }

    public void getAvatarBitmap(final GetAvatarBitmapCallback callback) {
        ChatStore.answer(() -> callback.gotResult(ChatStore.FAILED, "no avatar", null));
    }
}

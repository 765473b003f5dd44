// Stands in for the chat SDK's callback that answers a user.
package cn.jpush.im.android.api.callback;

public abstract class GetUserInfoCallback {
    public abstract void gotResult(int responseCode, String responseMessage, cn.jpush.im.android.api.model.UserInfo userInfo);
}

// Stands in for the chat SDK's callback that answers the ids of the signed-in user's groups.
package cn.jpush.im.android.api.callback;

public abstract class GetGroupIDListCallback {
    public abstract void gotResult(int responseCode, String responseMessage, java.util.List<Long> groupIDList);
}

// Stands in for the chat SDK's callback that answers an avatar image.
package cn.jpush.im.android.api.callback;

public abstract class GetAvatarBitmapCallback {
    public abstract void gotResult(int responseCode, String responseMessage, android.graphics.Bitmap bitmap);
}

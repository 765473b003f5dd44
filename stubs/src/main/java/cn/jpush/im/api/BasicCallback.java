// Stands in for the chat SDK's result callback: a response code (0 is success) and its text.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}

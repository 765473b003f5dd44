// Stands in for the chat SDK's event: read receipts changed (this replacement keeps no receipts,
// so it raises none).
package cn.jpush.im.android.api.event;

public class MessageReceiptStatusChangeEvent {
}

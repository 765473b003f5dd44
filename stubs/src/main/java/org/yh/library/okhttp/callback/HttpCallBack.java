// Stands in for the request callback of the YH helper library (org.yh.library): success with the
// reply text or failure with a code (-1: no reply), then onFinish either way; on the main thread.
package org.yh.library.okhttp.callback;

public abstract class HttpCallBack {

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}

// Stands in for the OkGo library's StringCallback (com.lzy.okgo): the reply body as text, or the
// failure, delivered on the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    public abstract void onSuccess(String s, Call call, Response response);

    /** A failed connection (response null) or a reply with an error status. */
    public void onError(Call call, Response response, Exception e) {
    }
}

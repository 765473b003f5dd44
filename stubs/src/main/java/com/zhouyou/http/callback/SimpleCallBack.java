// Stands in for the EasyHttp library's SimpleCallBack (com.zhouyou.http): the result of a request,
// delivered on the main thread.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}

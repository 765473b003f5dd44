/*
 * Abstract OkHttp callback with failure, error and success hooks; its constructor stores the
 * concrete subclass's type argument T in type, canonicalized by Gson.
 */
package com.example.weijiaxiao.interfaces;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseCallBack<T> {
    public abstract  void onFailure(Call call, Exception e);
    public abstract void onError(Call call, Response response);
    public abstract void onSuccess(Call call, T t);
    public Type type;

    public BaseCallBack()
    {
        type = getSuperclassTypeParamter(getClass());

    }

    static Type getSuperclassTypeParamter(Class<?> subclass)
    {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class)
        {
            // Reached when the direct superclass is raw, for example an anonymous subclass written
            // without a type argument, so no T can be read.
            throw new RuntimeException("Missing type parameter");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return  $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}

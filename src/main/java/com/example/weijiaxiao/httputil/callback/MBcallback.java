package com.example.weijiaxiao.httputil.callback;

/**
 * Description:所有的接口回调统一接口
 */

public interface MBcallback {



    //用于各个模块获取的数据的回调
    interface MBdataCallBack<T> {
        //请求数据成功
        void onSuccess(T data);

        //请求数据失败
        void onError(String errorInfo);

    }

    //用于各个模块获取的数据回调
    interface MBdataCall<T> {

        //请求数据成功
        void onSuccess(T data);

        //获取未处理的数据
        void viewData(String data);

        //请求数据失败
        void onError(String errorInfo);
    }


}

/*
 * Root interface every presenter extends, sharing a log tag and onDestroy.
 */
package com.example.weijiaxiao.mvp.base;

/* 所有Presenter 层的顶级父接口 */
public interface BasePresenter {
    String TAG = "devtag";
    void onDestroy();
}

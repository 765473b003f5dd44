/*
 * Root view interface, typed by its presenter, with loading show and hide calls.
 */
package com.example.weijiaxiao.mvp.base;

/* 所有 View 层的父接口 */
public interface BaseView<T> {
    void setPresenter(T presenter);
    void showLoading();
    void disLoading();
}

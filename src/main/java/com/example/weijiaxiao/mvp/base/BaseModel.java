package com.example.weijiaxiao.mvp.base;

/* 所有Model 层的 顶级父接口  */
public interface BaseModel {
    /**
     * Shared log tag for every model, so one filter shows them all.
     */
    String TAG = "devtag";
}

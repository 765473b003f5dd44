package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

import java.util.HashMap;

/**
 * Declares connectRongYun with an int and a token, and loading circle data from a path, a string
 * map and a method name.
 */
public interface MainModel extends BaseModel {

    void connectRongYun(int funDel, String token);

    void getCircleModel(String path, boolean isRefresh, HashMap<String, String> map, String method);

}

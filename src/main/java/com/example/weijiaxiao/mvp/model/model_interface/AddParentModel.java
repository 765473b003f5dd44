/*
 * Declares the two calls AddParentPresenterImp drives: loading existing bindings, and adding a
 * parent from the JSON body it builds.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

import org.json.JSONObject;

public interface AddParentModel extends BaseModel {

    void loadAlreadyBind();

    void addParent(JSONObject jsonObject);

}

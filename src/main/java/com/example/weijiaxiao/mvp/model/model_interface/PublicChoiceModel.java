/*
 * Declares loading choice data from a path, with a refresh flag and a Class argument; results go
 * to the ChoiceTaskListener passed with each call.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;
import com.example.weijiaxiao.mvp.contract.PublicChoiceContract;

public interface PublicChoiceModel extends BaseModel {
    void getChoiceData(String path, boolean isRefresh, Class<?> aClass, PublicChoiceContract.ChoiceTaskListener listener);
}

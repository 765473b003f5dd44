/*
 * Declares requesting data for a given day string, with a refresh flag.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface StuHomeModel extends BaseModel {

    void requestData(String today,boolean isRefresh);

}

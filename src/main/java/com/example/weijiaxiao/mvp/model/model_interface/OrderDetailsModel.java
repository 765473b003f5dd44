/*
 * Declares a single data fetch driven by one params string.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface OrderDetailsModel extends BaseModel {

    void getData(String params);

}

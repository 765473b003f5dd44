/*
 * Declares one payment call taking an order id, int, string and merchant number.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface ChoicePayModel extends BaseModel {

    void pay(String orderId, int m, String p, String merchantNo);

}

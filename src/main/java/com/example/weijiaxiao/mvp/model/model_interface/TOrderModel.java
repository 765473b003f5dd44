/*
 * Declares loading an order list keyed by an em string, with a refresh flag.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface TOrderModel extends BaseModel {
    void loadOrderList(String em, boolean isRefresh);
}

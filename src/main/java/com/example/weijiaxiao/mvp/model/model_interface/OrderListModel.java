/*
 * Declares loading an order list for an id, with a refresh flag.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface OrderListModel extends BaseModel {

    void getOrderList(String id, boolean isRefresh);

}

/*
 * Declares one call that loads shop data for a given StudentBean.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.base.BaseModel;

public interface WjxShopModel extends BaseModel {
    void loadShopModel(StudentBean bean);
}

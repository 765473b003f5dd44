/*
 * Declares loading contact data by type and school ID, with a refresh flag.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface ContactModel extends BaseModel {

    void getContactData(String type, boolean isRefresh, String schoolID);

}

/*
 * Declares a getter keyed by school ID and two setters that each take one values string;
 * BindPhonePresenterImp picks a setter by type.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface BindePhoneModel extends BaseModel {

    void getKangKaiSiData(String mSchoolID);

    void setKangKaiSiData(String values);

    void setFeiXinData(String values);

}

/*
 * Declares fetching person info by school ID and an int, without extending BaseModel.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

public interface PersonInfoModel {

    void getPersonInfo(String schoolId, int i);

}

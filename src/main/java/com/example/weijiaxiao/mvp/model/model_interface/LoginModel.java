/*
 * Declares a login by account, int type and school ID, without extending BaseModel.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

public interface LoginModel {

    void login(String account, int type, String schoolId);

}

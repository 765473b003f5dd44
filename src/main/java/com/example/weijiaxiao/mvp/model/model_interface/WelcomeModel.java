/*
 * Declares a login by account, int type and school ID, matching LoginModel's signature.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface WelcomeModel extends BaseModel {

    void login(String account, int type, String schoolId);
}

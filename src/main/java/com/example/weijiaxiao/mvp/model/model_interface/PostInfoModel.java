/*
 * Declares posting info from a params string, a files params string and an image array.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface PostInfoModel extends BaseModel {

    void postInfo(String params, String filesParams, String[] imgList);

}

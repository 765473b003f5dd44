/*
 * Declares fetching comment data for a student id, with a refresh flag.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface StuCommentModel extends BaseModel {

    void getCommentData(String studentId, boolean isRefresh);

}

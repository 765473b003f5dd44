/*
 * Declares reading a student's existing comment and submitting one from a key-value map. Each call
 * reports to the CommentListener passed with it, not to a stored listener.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;
import com.example.weijiaxiao.mvp.contract.TCommentContract;

import java.util.HashMap;

public interface TCommentModel extends BaseModel {

    void getAlreadyComment(String stuId, TCommentContract.CommentListener listener);

    void commentStu(String stuId, HashMap<String, Object> hashMap, TCommentContract.CommentListener listener);

}

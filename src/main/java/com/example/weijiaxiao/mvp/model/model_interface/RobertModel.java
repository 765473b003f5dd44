/*
 * Declares two lookups keyed by a student ID: getQList and getQType.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface RobertModel extends BaseModel {

    void getQList(String studentId);

    void getQType(String studentId);

}

/*
 * Declares fetching notices already sent by a teacher ID, and sending a notice built from text, a
 * string map and an image list.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

import java.util.ArrayList;
import java.util.Map;

public interface NoticeModel extends BaseModel {

    void getAlreadySendNotice(String teacherId);

    void sendNotice(String contents,Map<String,String> map,ArrayList<String> imgList);

}

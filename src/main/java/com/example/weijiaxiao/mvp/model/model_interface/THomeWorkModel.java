/*
 * Declares loading already-sent data for a time with a refresh flag, and sending homework from a
 * head string, content, audio entries and image strings.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.databean.StuHomeBean;
import com.example.weijiaxiao.mvp.base.BaseModel;

import java.util.List;

public interface THomeWorkModel extends BaseModel {

    void getAlreadyData(String time, boolean isRefresh);

    void sendHomeWork(String headStr, String contentStr, List<StuHomeBean.DataBean.OrgaudioBean> audioList, List<String> images);

}

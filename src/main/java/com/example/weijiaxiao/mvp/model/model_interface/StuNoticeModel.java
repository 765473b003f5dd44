/*
 * Declares loading notices from a start time string, with a refresh flag.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface StuNoticeModel extends BaseModel {

    void loadNotice(String startTime, boolean isRefresh);

}

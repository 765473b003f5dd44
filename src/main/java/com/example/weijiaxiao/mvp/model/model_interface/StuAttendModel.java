/*
 * Declares fetching attendance for a month string, taking a caller-supplied StuAttendance list and
 * a refresh flag.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.databean.StuAttendance;
import com.example.weijiaxiao.mvp.base.BaseModel;

import java.util.List;

public interface StuAttendModel extends BaseModel {

    void getAttendance(String month, List<StuAttendance> list, boolean isRefresh);

}

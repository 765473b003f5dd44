/*
 * Declares loading attendance for a date with a refresh flag, and a per-student call for one
 * student id and date.
 */
package com.example.weijiaxiao.mvp.model.model_interface;

import com.example.weijiaxiao.mvp.base.BaseModel;

public interface TAttendanceModel extends BaseModel {

    void getTAttendanceData(String date, boolean isRefresh);
    void tAttendanceStu(String stuId, String date);

}

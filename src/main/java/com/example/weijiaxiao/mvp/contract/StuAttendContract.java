/*
 * Groups the student-attendance screen's interfaces: the presenter loads attendance for a string
 * argument or refreshes, the view takes a RecyclerView adapter and stops its refresh, and the
 * callback's success carries no data.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 学生考勤页面 接口类
* */
public interface StuAttendContract {
    // 学生考勤页面View层
    interface StuAttendView extends BaseView<StuAttendPresenter> {
        void setAdapter(RecyclerView.Adapter adapter);
        void stopRefresh();
    }

    // 学生考勤页面Model层
    interface StuAttendListener {
        void success();
        void failure(String msg);
    }

    // 学生考勤页面Presenter层
    interface StuAttendPresenter extends BasePresenter {
        void loadAttendance(String data);
        void refreshData();
    }
}

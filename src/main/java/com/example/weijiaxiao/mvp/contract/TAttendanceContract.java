/*
 * Interfaces for an attendance screen: the presenter fetches attendance data, submits names,
 * refreshes, and reacts to task clicks and to a right-side action for a class ID. The listener
 * keeps the fetch results and the submit results in separate success and failure pairs.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

import java.util.List;

/**
 * Function:考勤
 */
public interface TAttendanceContract {
    interface TAttendanceView extends BaseView<TAttendancePresenter> {
        void setRightText(String rightText);

        void setAdapter(RecyclerView.Adapter adapter, RecyclerView.OnItemTouchListener itemTouchListener, int loadType);

        void stopRefresh();
    }

    interface TAttendancePresenter extends BasePresenter {
        void getAttendanceData();

        /**
         * Names go in as plain strings; the outcome comes back through successAttendanceStu or
         * failureAttendanceStu.
         */
        void attendanceStu(List<String> names);

        void refreshData();

        void clickTask(int type);

        void onRightAction(String classID);
    }

    interface TAttendanceListener {
        void successGetAttendance(BaseBean response);

        void failureGetAttendance(String msg);

        void successAttendanceStu();

        void failureAttendanceStu(String msg);
    }
}

/*
 * Shows one student's attendance records of a single type in a pull-to-refresh list, acting as the
 * view side of a presenter contract. initData reads the student and attendance-type extras, builds
 * the request URL and constructs StuAttendPresenterImp. The presenter field is filled only through
 * setPresenter, and every call to it is skipped while it is null. showLoading, disLoading,
 * setAdapter and stopRefresh are the view methods the contract exposes for loading state, the list
 * adapter and the refresh spinner. Opening the screen also resets the student's attendance
 * notification mark and cancels that notification.
 */
package com.example.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.AttendanceTypeBean;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.StuAttendContract;
import com.example.weijiaxiao.mvp.presenter.StuAttendPresenterImp;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;

public class StuAttendanceActivity extends ImageAndTextBaseActivity implements StuAttendContract.StuAttendView {
    private LoadingDialog loadingDialog;
    private AttendanceTypeBean.DataBean attendanceTypeBean;
    private StuAttendContract.StuAttendPresenter presenter;
    private StudentBean studentBean;
    private Intent dataIntent;
    private String attendanceUrl;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutID() {
        return R.layout.activity_stu_attendance;
    }

    @Override
    public void initToolBar() {
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        dataIntent = getIntent();
        studentBean = (StudentBean) dataIntent.getSerializableExtra("studentBean");
        attendanceTypeBean = (AttendanceTypeBean.DataBean) dataIntent.getSerializableExtra("attendanceTypeBean");

        // Without a student the URL stays empty; with one, it is built from the school ID, the
        // student ID, 0 and the attendance type.
        if (null == studentBean) {
            attendanceUrl = "";
        } else {
            attendanceUrl = UrlUtil.getAttendanceUrl(studentBean.getSchoolid(), studentBean.getId(),
                    0, attendanceTypeBean.getType());
        }
        loadingDialog = new LoadingDialog(this,true);
        // The instance is not kept here; presenter is assigned only when setPresenter is called.
        new StuAttendPresenterImp(this,attendanceTypeBean);//创建Presenter
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_stu_attendance);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
    }

    @Override
    public void initListener() {
        if(null != refreshLayout){
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(null != presenter) {
                        presenter.refreshData();
                    }
                }
            });
        }
    }

    @Override
    public void bindDataToView() {
        if(null != presenter){
            presenter.loadAttendance(attendanceUrl);
        }
        // Runs even when no presenter exists, so opening the screen always resets the mark.
        clearMark();
    }

    private void clearMark() {
        if (null != studentBean) {
            // Each student has a preferences file named by the student ID; the mark is set to 0,
            // and commit writes it synchronously.
            getSharedPreferences(studentBean.getId(), 0).edit().putInt("attence_notif_mark", 0)
                    .commit();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted with the student ID as its tag and 3 as its ID.
            manager.cancel(studentBean.getId(), 3);
        }
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    @Override
    public void showLoading() {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(StuAttendContract.StuAttendPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A fresh LinearLayoutManager is set each time an adapter arrives, so a repeated call
        // replaces the previous one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void stopRefresh() {
        if(null != refreshLayout && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and cleared before super.onDestroy, and the dialog is
        // dismissed so it does not outlive the activity.
        if(null != presenter){
            presenter.onDestroy();
            presenter = null;
        }
        if(null != loadingDialog){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}

/*
 * Shows a pull-to-refresh list of today's attendance summary, with the column headings picked from
 * the attendance type passed in the intent. The activity is the view for a TAttendance presenter:
 * initData creates TAttendancePresenterImp with this activity, and the presenter reaches it
 * through setPresenter. Refresh gestures, clicks on the right toolbar text and clicks on
 * attendance views are forwarded to the presenter. The presenter calls back to set the adapter,
 * stop the refresh spinner, change the right-hand text and toggle the loading dialog. onDestroy
 * releases the presenter so later forwards do nothing.
 */
package com.example.weijiaxiao.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.AttendanceTypeBean;
import com.example.weijiaxiao.mvp.contract.TAttendanceContract;
import com.example.weijiaxiao.mvp.presenter.TAttendancePresenterImp;
import com.example.weijiaxiao.widgets.JustItemDecoration;
import com.example.weijiaxiao.widgets.LoadingDialog;

public class AttendanceStuActivity extends ImageAndTextBaseActivity implements TAttendanceContract.TAttendanceView{

    /**
     * Holds the right toolbar text; its current wording is what onRightAction sends to the
     * presenter.
     */
    private TextView rightView;
    private TextView tvIn;
    private TextView tvOut;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView attendanceListView;

    private LoadingDialog loadingDialog;

    /**
     * Read from the "attendanceTypeBean" intent extra; it stays null if the extra is missing.
     */
    public AttendanceTypeBean.DataBean attendanceTypeBean;

    private TAttendanceContract.TAttendancePresenter presenter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_attendance_stu;
    }

    @Override
    public void initData() {
        if(getIntent()!=null){
            attendanceTypeBean=(AttendanceTypeBean.DataBean)getIntent().getSerializableExtra("attendanceTypeBean");
        }
        new TAttendancePresenterImp(this);
        loadingDialog=new LoadingDialog(this,true);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("今日考勤汇总");
    }

    @Override
    public void initView() {
        tvIn=(TextView)findViewById(R.id.tv_in);
        tvOut=(TextView)findViewById(R.id.tv_out);

        if(attendanceTypeBean !=null){
            // Types "2" and "3" get room entry and exit headings; every other type, as the default
            // case notes, gets school entry and exit headings. For example, type "3" shows 入室时间
            // and 出室时间. This needs initData to have run first; otherwise both headings keep their
            // layout text.
            switch (attendanceTypeBean.getType()){
                case "2":
                case "3":
                    tvIn.setText("入室时间");
                    tvOut.setText("出室时间");
                    break;
                default://其他考勤类型都是入校出校
                    tvIn.setText("入校时间");
                    tvOut.setText("出校时间");
                    break;
            }
        }

        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.tAttendanceLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        attendanceListView=(RecyclerView)findViewById(R.id.attendanceListView);
        attendanceListView.setLayoutManager(
                new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));//垂直
    }

    @Override
    public void bindDataToView() {
        if(presenter!=null){
            presenter.getAttendanceData();
        }
    }

    @Override
    public void changeRightContent(View rightView) {
        this.rightView=(TextView)rightView;
        this.rightView.setText("多选");
    }

    @Override
    public void initListener() {
        if(refreshLayout!=null){
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(presenter!=null){
                        // The spinner started by the gesture stays until the presenter calls
                        // stopRefresh.
                        presenter.refreshData();
                    }
                }
            });
        }
    }

    @Override
    public void onRightAction(View v) {
        // rightView is set only in changeRightContent; if that was never called this line throws.
        String rightContent=rightView.getText().toString().trim();
        if(presenter!=null){
            // The current label, 多选 at first, tells the presenter which mode to act on; it can
            // change the label through setRightText.
            presenter.onRightAction(rightContent);
        }
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    /**
     * Public and taking a View, so it can be bound as a click handler; only the view id reaches
     * the presenter.
     */
    public void onAttendanceClick(View view){
        if(presenter!=null){
            presenter.clickTask(view.getId());
        }
    }

    @Override
    public void showLoading() {
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(TAttendanceContract.TAttendancePresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter,
                           RecyclerView.OnItemTouchListener onRecyclerViewItemClickListener,int dividerHeight) {
        // Each call adds another divider without removing the earlier one; the dividerHeight
        // argument is supplied by the presenter.
        attendanceListView.addItemDecoration(new JustItemDecoration(this, RecyclerView.VERTICAL,
                dividerHeight,0xffffffff));
        attendanceListView.setAdapter(adapter);
    }

    @Override
    public void stopRefresh() {
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setRightText(String text) {
        if(rightView!=null){
            rightView.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        if(presenter!=null){
            // The presenter is told first and the field is then nulled, so a later refresh or
            // click finds no presenter and does nothing.
            presenter.onDestroy();
            presenter=null;
        }
        super.onDestroy();
    }
}

/*
 * Shows a seven-row attendance list for one attendance type, either as a first load with a loading
 * view or as a pull-to-refresh. The model fills the shared arrayList in place and calls success or
 * failure, and isRefresh decides which progress indicator those callbacks stop. refreshData only
 * works after loadAttendance has stored a URL.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.StuAttendanceAdapter;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.AttendanceTypeBean;
import com.example.weijiaxiao.databean.StuAttendance;
import com.example.weijiaxiao.mvp.contract.StuAttendContract;
import com.example.weijiaxiao.mvp.model.modelImp.StuAttendModelImp;
import com.example.weijiaxiao.mvp.model.model_interface.StuAttendModel;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class StuAttendPresenterImp implements StuAttendContract.StuAttendPresenter,StuAttendContract.StuAttendListener{

    /**
     * Rows created up front and filled in place by the model; the adapter is built on this same
     * list.
     */
    private List<StuAttendance> arrayList = new ArrayList<>();
    private StuAttendContract.StuAttendView mStuAttendView;
    private StuAttendModel stuAttendModel;

    private BaseActivity mBaseActivity;
    private String[] stringArray;
    private boolean isRefresh = false;

    //获取考勤数据的请求地址
    private String attendanceUrl;

    private StuAttendanceAdapter stuAttendanceAdapter;

    public StuAttendPresenterImp(BaseActivity baseActivity, AttendanceTypeBean.DataBean dataBean){
        this.mBaseActivity = baseActivity;
        mStuAttendView = (StuAttendContract.StuAttendView)baseActivity;
        mStuAttendView.setPresenter(this);
        stringArray = baseActivity.getResources().getStringArray(R.array.attendanceWeek);
        // Takes the first seven labels of R.array.attendanceWeek. Each row carries the type from
        // dataBean, or an empty string when dataBean is null.
        for (int i = 0;i<7;i++){
            StuAttendance attendance = new StuAttendance(stringArray[i]);
            attendance.setmType(dataBean==null?"":dataBean.getType());
            arrayList.add(attendance);
        }
        stuAttendModel = new StuAttendModelImp(this);
    }

    @Override
    public void loadAttendance(String url) {
        if (TextUtils.isEmpty(url)){
            failure("获取信息失败");
            return;
        }
        // Saved before the network check, so refreshData can reuse it even when this first attempt
        // fails offline.
        attendanceUrl = url;
        if (!OtherUtils.isConnectNet(mBaseActivity)){
            failure("网络连接出现问题，请检查网络");
            return;
        }
        mStuAttendView.showLoading();
        stuAttendModel.getAttendance(url,arrayList,isRefresh);

    }

    @Override
    public void refreshData() {
        // Set before the checks, so a failure below stops the refresh indicator instead of hiding
        // the loading view.
        isRefresh = true;
        if (TextUtils.isEmpty(attendanceUrl)){
            failure("刷新失败");
            return;
        }
        if (!OtherUtils.isConnectNet(mBaseActivity)){
            failure("网络连接出现问题，请检查网络");
            return;
        }
        stuAttendModel.getAttendance(attendanceUrl,arrayList,isRefresh);
    }

    /**
     * The first successful load creates the adapter; later refreshes only notify it. isRefresh chooses between
     * stopping the pull-to-refresh and hiding the loading view.
     */
    @Override
    public void success() {
        if (isRefresh && stuAttendanceAdapter != null){
            stuAttendanceAdapter.notifyDataSetChanged();
        }else {
            if (mStuAttendView != null && mBaseActivity != null){
                stuAttendanceAdapter = new StuAttendanceAdapter(arrayList,mBaseActivity);
                mStuAttendView.setAdapter(stuAttendanceAdapter);
            }
        }
        if (isRefresh){
            isRefresh = false;
            if (mStuAttendView != null){
                mStuAttendView.stopRefresh();
            }
            ToastUtil.toastString("刷新成功");
        }else {
            if (mStuAttendView != null){
                mStuAttendView.disLoading();
            }
        }

    }

    @Override
    public void failure(String sMsg) {
        if (isRefresh){
            // Reset so the next load is treated as a first load again.
            isRefresh = false;
            if (mStuAttendView != null){
                mStuAttendView.stopRefresh();
            }
        }else {
            if (mStuAttendView != null){
                mStuAttendView.disLoading();
            }
        }
        ToastUtil.toastString(sMsg);
    }

    @Override
    public void onDestroy() {
        // Drops the activity, view, model, list and adapter. success and failure check the view
        // for null, so callbacks that arrive afterwards skip the view calls but still toast.
        mBaseActivity = null;
        mStuAttendView = null;
        stuAttendModel = null;
        arrayList = null;
        stuAttendanceAdapter = null;
    }
}

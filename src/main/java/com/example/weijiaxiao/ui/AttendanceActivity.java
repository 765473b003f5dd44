/*
 * Shows face-recognition check-in records in a ListView, choosing what to query from the app-wide
 * teacher flag. For a non-teacher, the StudentBean passed in the intent gives the device number
 * that keys the request. For a teacher, the school and user ids held by WjxApp key a teacher
 * request. Each query runs through the AttendanceManager singleton and, on success, builds the
 * matching adapter and attaches it to the list. Errors are ignored, so a failed query leaves the
 * list empty.
 */
package com.example.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.AttendanceBean;
import com.example.weijiaxiao.databean.AttendanceTypesBean;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.databean.TeacherLoginBean;
import com.example.weijiaxiao.httputil.callback.MBcallback;
import com.example.weijiaxiao.httputil.manager.AttendanceManager;
import com.example.weijiaxiao.mvp.presenter.StuAttendmp;
import com.example.weijiaxiao.mvp.presenter.StuTercherAttendmp;

import java.util.ArrayList;
import java.util.List;

public class AttendanceActivity extends ImageAndTextBaseActivity {

    private ListView listView;

    private StudentBean studentBean;//学生类
    private TeacherLoginBean teacherLoginBean;//教师类

    private Intent dataIntent;
    String url;
    private StuAttendmp mAdapter;
    private StuTercherAttendmp stuTercherAttendmp;
    /**
     * Read from the student record; the student query cannot be built without it.
     */
    String devicetel;//设备编号
    private WjxApp mWjxApp;
    /**
     * Zero means the current user is not a teacher; any other value takes the teacher branch.
     */
    private int isTeacher;
    List<AttendanceBean> attendanceBeanList;//学生签到的list
    @Override
    public int getLayoutID() {
        return R.layout.activity_attendance;
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("人脸考勤打卡记录");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initData() {
        attendanceBeanList=new ArrayList<>();
        dataIntent=getIntent();
        mWjxApp= (WjxApp) getApplication();
        isTeacher=mWjxApp.getIsTeacher();
        studentBean=(StudentBean)dataIntent.getSerializableExtra("studentBean");
        // Read from the extra keyed "attendanceTypeBean", cast to TeacherLoginBean.
        teacherLoginBean= (TeacherLoginBean) dataIntent.getSerializableExtra("attendanceTypeBean");
        if(isTeacher==0){//非教师，按学生的设备查询

            // The student branch needs a StudentBean extra under "studentBean"; a missing extra
            // leaves studentBean null and this call throws.
            devicetel=studentBean.getDevicetel();
            // With no device number the method returns before any request is sent, and the list
            // stays empty.
            if(devicetel==null||devicetel.equals("")){
                return;
            }
            url="http://api.campus.example/index.php?r=WebInterface/FaceRead&DeviceId=" +devicetel;

            AttendanceManager.getInstance().queryAttendanceDate(url, new MBcallback.MBdataCallBack<List<AttendanceBean>>() {
                @Override
                public void onSuccess(List<AttendanceBean> attendanceBeans) {
                    mAdapter = new StuAttendmp(AttendanceActivity.this, attendanceBeans);
                    // listView is assigned in initView, so it must be set before this callback
                    // fires.
                    listView.setAdapter(mAdapter);
                }

                @Override
                public void onError(String msg) {

                }
            });
        }else {//教师
            Log.e("教师","===");
            // The teacher request uses the school and user ids from WjxApp instead of a device
            // number, and passes fixed teacher and type flags.
            url="http://api.campus.example/index.php?r=webInterface/FaceTeacher&schoolid="+mWjxApp.getSchoolID()+ "&userid="+mWjxApp.getUserID()+"&isteacher=1&type=1";

            AttendanceManager.getInstance().queryAttenTeacherdanceDate(url, new MBcallback.MBdataCallBack<List<AttendanceTypesBean>>() {
                @Override
                public void onSuccess(List<AttendanceTypesBean> attendanceBeans) {
                    stuTercherAttendmp = new StuTercherAttendmp(AttendanceActivity.this, attendanceBeans);
                    listView.setAdapter(stuTercherAttendmp);
                }

                @Override
                public void onError(String msg) {

                }
            });
        }

    }

    @Override
    public void initView() {
        listView = (ListView)findViewById(R.id.listview);
    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void initListener() {

    }


    @Override
    public void onLeftAction(View view) {
        finish();
    }

    private void clearMark(){
        if(studentBean!=null) {
            // Each student has its own preferences file, named after the student id; the
            // notification mark is reset to 0 and written synchronously with commit.
            SharedPreferences mark_sp = getSharedPreferences(studentBean.getId(), Context.MODE_PRIVATE);
            mark_sp.edit().putInt("attence_notif_mark", 0).commit();//清除消息标记
            NotificationManager nm=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted with the student id as tag and the fixed id 3.
            nm.cancel(studentBean.getId(), 3);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

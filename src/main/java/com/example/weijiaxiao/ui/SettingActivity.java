/*
 * Personal settings screen with rows for profile, child device, extra guardian, password change
 * and logout. initData reads the student list extra and the teacher flag from WjxApp, and for a
 * teacher initListener relabels the profile row and hides the device and guardian rows. itemClick
 * routes each row; student-specific screens go through seeAction, which opens the target directly
 * for one child or ChoiceChildActivity for several. Logout first shows a confirmation popup whose
 * buttons report to this activity's onClick. Confirming signs out of the JMessage chat service,
 * clears the stored login and opens LoginActivity.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.util.SharePreferenceManager;
import com.example.weijiaxiao.util.ShareUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.viewhelper.WjxPopupWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人设置界面
 */

public class SettingActivity extends ImageAndTextBaseActivity implements View.OnClickListener {
    private Intent dataIntent;
    private ArrayList<StudentBean> studentBeanArrayList;
    /**
     * Stays 0 when the extra is missing or empty, which makes seeAction refuse to open student
     * screens.
     */
    private int studentNum = 0;
    private RelativeLayout infoSetting, device_setting, bindOtherUser, change_pwd;
    private View settingLayout;
    private TextView outLogin;
    private WjxPopupWindow wjxPopupWindow;

    /**
     * Read in initData, before initListener hides the parent-only rows for a teacher.
     */
    private int isTeacher;//0表示家长，非0表示教师
    private TextView infoSetText;
    private WjxApp mWjxApp;

    @Override
    public int getLayoutID() {
        return R.layout.activity_setting;
    }


    @Override
    public void initData() {
        dataIntent = getIntent();
        studentBeanArrayList = (ArrayList<StudentBean>) dataIntent.getSerializableExtra("studentList");
        if (null != studentBeanArrayList && !studentBeanArrayList.isEmpty()) {
            studentNum = studentBeanArrayList.size();
        }
        mWjxApp = (WjxApp) getApplication();
        isTeacher = mWjxApp.getIsTeacher();
    }

    @Override
    public void initToolBar() {
        // Hides the toolbar's right-side area, since this screen has no right action.
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        settingLayout = findViewById(R.id.settingLayout);
        infoSetText = (TextView) findViewById(R.id.infoSetText);
        infoSetting = (RelativeLayout) findViewById(R.id.infoSetting);
        device_setting = (RelativeLayout) findViewById(R.id.device_setting);
        bindOtherUser = (RelativeLayout) findViewById(R.id.bindOtherUser);
        change_pwd = (RelativeLayout) findViewById(R.id.change_pwd);
        outLogin = (TextView) findViewById(R.id.outLogin);
    }

    @Override
    public void initListener() {
        // Only the value 1 relabels and hides rows here; itemClick instead sends every value other
        // than 0 down the teacher route.
        if (isTeacher == 1) {
            infoSetText.setText(getString(R.string.teacherInfoSet));
            device_setting.setVisibility(View.GONE);
            bindOtherUser.setVisibility(View.GONE);
        }
    }


    @Override
    public void bindDataToView() {
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    /**
     * 监听事件
     */
    public void itemClick(View view) {
        // Dispatches on the clicked view's id; any id not listed does nothing.
        switch (view.getId()) {
            case R.id.infoSetting:
                // Parents reach the profile through seeAction and a chosen child, while teachers
                // go straight to PersonInfoSetActivity with no student attached.
                if (isTeacher == 0) {
                    seeAction("PersonInfoSetActivity", PersonInfoSetActivity.class, null);
                } else {
                    seeTeacherAction("PersonInfoSetActivity", PersonInfoSetActivity.class, null);
                }
                break;
            case R.id.device_setting:
                seeAction("SetIMEIActivity", SetIMEIActivity.class, null);
                break;
            case R.id.bindOtherUser:
                Intent intent = new Intent(this, AddParentsActivity.class);
                startActivity(intent);
                break;
            case R.id.change_pwd:
                startActivity(new Intent(SettingActivity.this, ChangePassActivity.class));
                break;
            case R.id.outLogin:
                outLogin();
                break;
            default:
                break;
        }
    }

    /**
     * With no students it only shows a toast. The bundle's extras are added first, so the explicit
     * extras below override any key with the same name. For example, one student opens
     * secondActivityName with that StudentBean, while three students open ChoiceChildActivity with
     * the full list and with activityName naming the target.
     */
    private void seeAction(String activityName, Class secondActivityName, Bundle bundle) {
        if (studentNum <= 0) {
            ToastUtil.toastString("未获取到学生信息");
            return;
        }
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (studentNum == 1) {
            intent.setClass(this, secondActivityName);
            intent.putExtra("studentBean", studentBeanArrayList.get(0));
        } else {
            intent.setClass(this, ChoiceChildActivity.class);
            intent.putExtra("activityclass", activityName);
            intent.putExtra("studentList", studentBeanArrayList);
        }
        startActivity(intent);
    }

    /**
     * Skips the student count check and attaches no student, only the caller name under
     * "activityclass".
     */
    private void seeTeacherAction(String activityName, Class secondActivityName, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, secondActivityName);
        intent.putExtra("activityclass", activityName);
        startActivity(intent);
    }

    /**
     * 退出登录确认弹窗
     */
    private void outLogin() {
        // The popup fills the screen, and the two buttons in its layout are wired to this
        // activity, so their clicks arrive in onClick.
        wjxPopupWindow = new WjxPopupWindow(this, R.layout.outlogin_layout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {

            @Override
            public void doSomething(PopupWindow wjxPopupWindow, View popUpView) {
                View outLoginButton = popUpView.findViewById(R.id.outLoginButton);
                View outLoginCancel = popUpView.findViewById(R.id.outLoginCancel);
                outLoginButton.setOnClickListener(SettingActivity.this);
                outLoginCancel.setOnClickListener(SettingActivity.this);
            }
        };
        wjxPopupWindow.setWjxFocusable(true)
                .setWjxBackgroundDrawable(new ColorDrawable(0x80000000))
                .setWjxAnimationStyle(R.style.popupWindowAnimation);
        // Anchored to the root settingLayout at the bottom centre, with no offset.
        wjxPopupWindow.showAtLocation(settingLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.outLoginButton:
                // Chat logout runs first; then the "isLogin" flag is cleared and the app's user
                // data wiped before LoginActivity starts and this screen finishes.
                logoutIm();
                ToastUtil.toastString("退出登录");
                ShareUtil.putData2Share(this, "isLogin", false);
                WjxApp.getWjxApp().clearUserData();
                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.outLoginCancel:
                // The popup field is already set here, because these buttons exist only inside the
                // popup that outLogin creates and stores.
                wjxPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void logoutIm() {
        // Reads the current chat user before logging out and caches its username and avatar path
        // through SharePreferenceManager; with no user logged in, nothing is cached and logout is
        // skipped.
        final UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo != null) {
            SharePreferenceManager.setCachedUsername(myInfo.getUserName());
            final File avatarFile = myInfo.getAvatarFile();
            if (avatarFile != null) {
                SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
            }
            // 退出聊天服务器连接
            JMessageClient.logout();
        }
    }
}

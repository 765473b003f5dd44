/*
 * Runs the login screen where a parent or a teacher signs in. initData restores the saved phone
 * number, password and role from ShareUtil and creates the login presenter, and initView then
 * shows them through recoverLoginStatue, so initData must run first. The presenter only reaches
 * this view through setPresenter. It reads the credentials back through getUserMobile,
 * getPassWord, getIMEI and getIsTeacher. Clicks, role switches and phone edits go through the
 * listeners set in initListener. onDestroy releases the presenter.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.NoToolBarBaseActivity;
import com.example.weijiaxiao.mvp.contract.LoginContract;
import com.example.weijiaxiao.mvp.presenter.LoginPresenterImp;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ShareUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;

/*1、从sharePresenters中获取登录用户名，和密码，有则显示之，无则为空，采用登录方式
* 顺序：首先获取IMEI，sharePresenters、softui检查更新、登录 （放入到登录Presenter中执行)
* */
public class LoginActivity extends NoToolBarBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, LoginContract.LoginView {

    private static final String TAG = "LoginActivity";

    //    0 家长（默认）1老师
    private int isTeacher = 0;

    private RadioGroup login_switch;
    // 手机号
    private EditText mobile;
    // 密码
    private EditText psw;
    // 登录按钮
    private TextView login;

    private String imei = "";
    String phoneNumber = "";
    String passWord = "";

    private TextView forgetPassword;

    /**
     * Set only through setPresenter and cleared in onDestroy, so every use checks it for null
     * first.
     */
    private LoginPresenterImp mLoginPresenterImp;
    private LoadingDialog loadingDialog;

    private TextView versionName;

    private WjxApp wjxApp;

    /**
     * Used when the activity is created with persistable state; both onCreate forms lock portrait
     * before delegating to the base class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        //强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // The cast assumes the application object is a WjxApp.
        wjxApp = (WjxApp) this.getApplication();
        imei = wjxApp.getImei();
        phoneNumber = (String) ShareUtil.getDataFromShare(this, "phone", "");
        passWord = (String) ShareUtil.getDataFromShare(this, "passWorld", "");
        // A missing value falls back to 0, which means parent.
        isTeacher = (Integer) ShareUtil.getDataFromShare(this, "isTeacher", 0);

        // The instance is not kept here; the field is filled when setPresenter is called with it.
        new LoginPresenterImp(this);
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    public void initView() {

        login_switch = (RadioGroup) findViewById(R.id.login_switch1);

        mobile = (EditText) findViewById(R.id.mobile);
        psw = (EditText) findViewById(R.id.psw);
        login = (TextView) findViewById(R.id.login);

        versionName = (TextView) findViewById(R.id.versionName);

        forgetPassword = (TextView) findViewById(R.id.forgetPassword);

        //登录状态恢复
        recoverLoginStatue();
    }

    /**
     * 恢复登录状态
     */
    private void recoverLoginStatue() {
        // RadioGroup.check fires onCheckedChanged if initListener has already attached the
        // listener, which also writes the role to the application.
        if (isTeacher == 0) {
            login_switch.check(R.id.login_parents);
        } else {
            login_switch.check(R.id.login_teacher);
        }
        // Empty stored values leave the fields as they are instead of writing empty text.
        if (!TextUtils.isEmpty(phoneNumber)) {
            mobile.setText(phoneNumber);
        }
        if (!TextUtils.isEmpty(passWord)) {
            psw.setText(passWord);
        }

        if (isTeacher == 0) {
            login_switch.check(R.id.login_parents);
        } else if (isTeacher == 1) {
            login_switch.check(R.id.login_teacher);
        }
    }

    @Override
    public void bindDataToView() {
        String currentVersionName = WjxApp.getWjxApp().getVersionName();
        // An empty version name hides the label; otherwise "1.2" is shown as "V1.2".
        if (TextUtils.isEmpty(currentVersionName)) {
            versionName.setVisibility(View.GONE);
        } else {
            versionName.setText("V" + currentVersionName);
        }
        //检查更新
        if (mLoginPresenterImp != null) {
            // The update check only runs if the presenter has already registered itself.
            mLoginPresenterImp.checkVersion();
        }
    }

    @Override
    public void initListener() {

        forgetPassword.setOnClickListener(this);

        login_switch.setOnCheckedChangeListener(this);

        login.setOnClickListener(this);

        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the phone number clears the password field, including text set in
                // code after this listener is attached.
                psw.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                submit();
                break;
            case R.id.forgetPassword:
                // The forgot-password screen receives the current role (0 parent, 1 teacher) under
                // "isTeacher".
                Intent intent = new Intent(LoginActivity.this, ForgetPassActivity1.class);
                intent.putExtra("isTeacher", isTeacher);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void submit() {
        if (mLoginPresenterImp != null) {
            // Login needs both a registered presenter and a network connection; with no presenter
            // the click does nothing, and with no network only a toast appears.
            boolean isNet = OtherUtils.isConnectNet(this);
            if (isNet) {
                mLoginPresenterImp.login();
            } else {
                ToastUtil.toastString("您的网络请检查您的网络");
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Ids other than the two role buttons leave the role unchanged; each change is mirrored to
        // the application so other screens, such as the contacts screen, read the same role.
        switch (i) {
            case R.id.login_parents:
                isTeacher = 0;
                wjxApp.setIsTeacher(isTeacher);
                break;
            case R.id.login_teacher:
                isTeacher = 1;
                wjxApp.setIsTeacher(isTeacher);
                break;
        }
    }

    @Override
    public String getPassWord() {
        // Trimmed, so leading or trailing spaces are never passed to the presenter.
        return psw.getText().toString().trim();
    }

    @Override
    public String getUserMobile() {
        return mobile.getText().toString().trim();
    }

    @Override
    public String getIMEI() {
        // Reads the IMEI from the application singleton on every call rather than from the imei
        // field.
        return WjxApp.getWjxApp().getImei();
    }

    @Override
    public int getIsTeacher() {
        return isTeacher;
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        // The cast requires a LoginPresenterImp; any other implementation throws
        // ClassCastException.
        mLoginPresenterImp = (LoginPresenterImp) presenter;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the reference is dropped, so later callbacks see null
        // and skip their work.
        if (mLoginPresenterImp != null) {
            mLoginPresenterImp.onDestroy();
            mLoginPresenterImp = null;
        }
        super.onDestroy();
    }
}

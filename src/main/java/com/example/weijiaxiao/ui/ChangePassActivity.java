/*
 * Changes the logged-in user's password from three input fields. onRightAction checks each field
 * in order, checks that the two new entries match, and compares the old entry with the locally
 * stored login password before sending a GET request. If the response JSON has state 200, the new
 * password replaces the stored copy in the app object and in shared preferences, and the screen
 * closes.
 */
package com.example.weijiaxiao.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ShareUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ChangePassActivity extends ImageAndTextBaseActivity {

    private EditText old_pwd;
    private EditText new_pwd;
    private EditText sure_newPass;
    private String oldPss;
    private String newPass;
    private String newPass2;
    /**
     * Local copy of the current login password, used only to check the old-password field.
     */
    private String loginPass;

    @Override
    public void initToolBar() {
        setToolBarTitle("修改密码");
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_change_pass;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        old_pwd = (EditText) findViewById(R.id.oldPass);
        new_pwd = (EditText) findViewById(R.id.newPass);
        sure_newPass = (EditText) findViewById(R.id.newPass2);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {

    }


    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRightAction(View v) {
        // Each empty field stops the flow with its own toast; checks run old, new, then confirm,
        // so only the first problem is reported.
        oldPss = old_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPss)) {
            ToastUtil.toastString("请输入旧密码");
            return;
        }
        newPass = new_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPass)) {
            ToastUtil.toastString("请输入新密码");
            return;
        }
        newPass2 = sure_newPass.getText().toString().trim();
        if (TextUtils.isEmpty(newPass2)) {
            ToastUtil.toastString("确认新密码");
            return;
        }
        if (!newPass.equals(newPass2)) {
            ToastUtil.toastString("两次密码输入不一致");
            return;
        }
        // Prefers the in-memory password and falls back to shared preferences under "passWorld";
        // if both are empty, nothing is sent.
        loginPass = WjxApp.getWjxApp().getPassWord();
        if (TextUtils.isEmpty(loginPass)) {
            loginPass = (String) ShareUtil.getDataFromShare(this, "passWorld", "");
        }
        if (TextUtils.isEmpty(loginPass)) {
            ToastUtil.toastString("未知的错误");
            return;
        }
        // The old password is checked against the local copy only; the request itself does not
        // carry it.
        if (!oldPss.equals(loginPass)) {
            ToastUtil.toastString("旧登录密码输入错误");
            return;
        }
        // The URL is built from the stored phone number, the new password and the teacher flag.
        String url = UrlUtil.changePassword(WjxApp.getWjxApp().getPhoneNum(), newPass, WjxApp.getWjxApp().getIsTeacher());

        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Network failure is only logged, so the user gets no toast and the screen stays
                // open.
                LogUtil.printErrorLog(TAG + ":" + e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int state = jsonObject.getInt("state");
                    // Only state 200 counts as success; updating both stored copies keeps the
                    // later check against the old password in step with the server.
                    if (state == 200) {
                        WjxApp.getWjxApp().setPassWord(newPass);
                        ShareUtil.putData2Share(mContext,"passWorld",newPass);
                        ToastUtil.toastString("修改密码成功");
                        finish();
                    } else {
                        ToastUtil.toastString("修改密码失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toastString("修改密码失败");
                }

            }

            @Override
            public void onError(Call call, Response response) {
                // HTTP error responses log only the status code and show no message.
                LogUtil.printDataLog(TAG + ":" + response.code());
            }
        });

    }
}

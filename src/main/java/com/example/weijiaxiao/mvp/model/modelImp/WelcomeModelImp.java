/*
 * Logs a parent or teacher in over HTTP. When the reply has state 200, it also starts a JMessage
 * IM login and binds the device token. login dispatches on flag: 0 for parents and 1 for teachers;
 * any other value makes no request and calls no listener method. Both branches report through the
 * WelcomeListener given at construction. loginSuccess is called right after the IM login is
 * started, without waiting for its result. setLoginIm is static and package-visible, so other
 * classes in this package can reuse the IM login step.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.ParentsLoginBean;
import com.example.weijiaxiao.databean.TeacherLoginBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.im.HandleResponseCode;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.WelcomeContract;
import com.example.weijiaxiao.mvp.model.model_interface.WelcomeModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.SharePreferenceManager;
import com.example.weijiaxiao.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class WelcomeModelImp implements WelcomeModel {

    private WelcomeContract.WelcomeListener mWelcomeListener;

    public WelcomeModelImp(WelcomeContract.WelcomeListener mWelcomeListener) {
        this.mWelcomeListener = mWelcomeListener;
    }

    @Override
    public void login(String url, int flag, final String loginIM) {
        if (flag == 0) {
            loginParents(url, loginIM);
        } else if (flag == 1) {
            loginTeacher(url, loginIM);
        }

    }

    /**
     * The teacher reply's aurora field serves as the IM password, and the teacher id is bound with
     * type 1.
     */
    private void loginTeacher(String url, final String loginIM) {

        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<TeacherLoginBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("wjxlog:" + e.toString());
                mWelcomeListener.loginFailure();
            }

            @Override
            public void onSuccess(Call call, TeacherLoginBean teacherLoginData_bean) {
                try {
                    if (teacherLoginData_bean == null) {    // 返回数据为空判断
                        LogUtil.printErrorLog("wjxlog:teacherLoginData_bean==null");
                        mWelcomeListener.loginFailure();
                        return;
                    }

                    // Any state other than 200 ends in loginFailure with no message; the IM login
                    // and device binding happen only on 200.
                    if (200 == teacherLoginData_bean.getState()) {  // 登陆成功判断
                        setLoginIm(loginIM, teacherLoginData_bean.getAurora());
                        mWelcomeListener.loginSuccess(teacherLoginData_bean);

                        // 绑定设备token
                        OtherUtils.bindDeviceToken(teacherLoginData_bean.getId(), 1);
                    } else {    // 其它登陆状态判断
                        mWelcomeListener.loginFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mWelcomeListener.loginFailure();
                    LogUtil.printErrorLog("wjxlog:" + e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog("wjxlog:" + response.code());
                mWelcomeListener.loginFailure();
            }
        });

    }

    /**
     * Mirrors loginTeacher, but binds the id of the nested parents object with type 0.
     */
    private void loginParents(String url, final String loginIM) {

        OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<ParentsLoginBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printErrorLog("wjxlog:" + e.toString());
                mWelcomeListener.loginFailure();
            }

            @Override
            public void onSuccess(Call call, ParentsLoginBean parentsLoginData_bean) {
                try {
                    // Unlike the teacher branch, a null parent reply also shows a toast before
                    // calling loginFailure.
                    if (parentsLoginData_bean == null) {    // 返回数据为空判断
                        LogUtil.printErrorLog("wjxlog:parentsLoginData_bean==null");
                        ToastUtil.toastString("登录失败");
                        mWelcomeListener.loginFailure();
                        return;
                    }

                    if (200 == parentsLoginData_bean.getState()) {  // 登陆成功判断
                        setLoginIm(loginIM, parentsLoginData_bean.getAurora());
                        mWelcomeListener.loginSuccess(parentsLoginData_bean);

                        // 绑定设备token
                        OtherUtils.bindDeviceToken(parentsLoginData_bean.getParents().getId(), 0);
                    } else {    // 其它登陆状态判断
                        mWelcomeListener.loginFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mWelcomeListener.loginFailure();
                    LogUtil.printErrorLog("wjxlog:" + e.toString());
                }
            }

            @Override
            public void onError(Call call, Response response) {
                LogUtil.printErrorLog("wjxlog:失败状态码：" + response.code());
                mWelcomeListener.loginFailure();
            }
        });
    }

    /**
     * Skips the IM login when JMessageClient already reports a current user, so repeated calls do
     * not log in twice. The result arrives later in gotResult. Code 0 clears the app's
     * loginImErrorMsg and caches the password, and any other code goes to
     * HandleResponseCode.onHandle. The code and description are logged in both cases.
     */
    static void setLoginIm(final String loginIM, final String loginPsw) {
        if (JMessageClient.getMyInfo() == null) {
            //登录极光IM
            JMessageClient.login(loginIM, loginPsw, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String loginDesc) {
                    if (responseCode == 0) {
                        WjxApp.getApp().loginImErrorMsg = "";
                        // 缓存密码
                        SharePreferenceManager.setCachedPsw(loginPsw);
                    } else {
                        HandleResponseCode.onHandle(WjxApp.getApp(), responseCode, false);
                    }
                    Log.e("wjxim====>", "自动登录, responseCode = " + responseCode + " ; LoginDesc = " + loginDesc);
                }
            });
        }
    }

}

/*
 * Signs in with a GET on the given url, reading the reply as a TeacherLoginBean when flag is 1 and
 * as a ParentsLoginBean otherwise. On state 200 it first passes the chat login and the bean's
 * aurora value to WelcomeModelImp, then reports success, then binds the push device token under
 * the user's id, with 1 for a teacher and 0 for a parent. A non-200 state passes on the server's
 * state_msg. Network and HTTP failures go through failure, which logs the detail and shows one
 * fixed network message.
 */
package com.example.weijiaxiao.mvp.model.modelImp;

import com.example.weijiaxiao.databean.ParentsLoginBean;
import com.example.weijiaxiao.databean.TeacherLoginBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.LoginContract;
import com.example.weijiaxiao.mvp.model.model_interface.LoginModel;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Model of the sign-in screen: signs a parent (0) or teacher (1) in, then the chat account (as the
 * welcome screen does), and binds the push token. A refusal hands on the server's message.
 */
public class LoginModelImp implements LoginModel {

    private LoginContract.LoginListener mLoginListener;

    public LoginModelImp(LoginContract.LoginListener loginListener) {
        this.mLoginListener = loginListener;
    }

    @Override
    public void login(String url, int flag, final String loginIM) {
        // Only 1 selects the teacher reply; 0 and every other value take the parent branch.
        if (flag == 1) {
            OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<TeacherLoginBean>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    failure(e.toString());
                }

                @Override
                public void onSuccess(Call call, TeacherLoginBean bean) {
                    if (bean != null && bean.getState() == 200) {
                        // setLoginIm is called before loginSuccess, so it has the aurora value
                        // before the listener sees the bean.
                        WelcomeModelImp.setLoginIm(loginIM, bean.getAurora());
                        mLoginListener.loginSuccess(bean);
                        OtherUtils.bindDeviceToken(bean.getId(), 1);
                    } else {
                        // A null bean has no state_msg, so the fixed "登录失败" text is shown instead.
                        mLoginListener.loginFailure(bean == null ? "登录失败" : bean.getState_msg());
                    }
                }

                @Override
                public void onError(Call call, Response response) {
                    failure("" + response.code());
                }
            });
        } else {
            OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<ParentsLoginBean>() {
                @Override
                public void onFailure(Call call, Exception e) {
                    failure(e.toString());
                }

                @Override
                public void onSuccess(Call call, ParentsLoginBean bean) {
                    if (bean != null && bean.getState() == 200) {
                        WelcomeModelImp.setLoginIm(loginIM, bean.getAurora());
                        mLoginListener.loginSuccess(bean);
                        // The token is bound only when the parents object is present; a reply
                        // without it still counts as a successful login.
                        if (bean.getParents() != null) {
                            OtherUtils.bindDeviceToken(bean.getParents().getId(), 0);
                        }
                    } else {
                        mLoginListener.loginFailure(bean == null ? "登录失败" : bean.getState_msg());
                    }
                }

                @Override
                public void onError(Call call, Response response) {
                    failure("" + response.code());
                }
            });
        }
    }

    /**
     * The raw cause, either the exception text or the HTTP code, goes only to the log; the user
     * sees the fixed network message.
     */
    private void failure(String log) {
        LogUtil.printErrorLog("wjxlog:" + log);
        mLoginListener.loginFailure("登录失败，请检查网络");
    }
}

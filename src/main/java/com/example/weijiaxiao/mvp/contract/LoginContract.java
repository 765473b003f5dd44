/*
 * Groups the login screen's interfaces: the view supplies mobile number, password, an int teacher
 * flag and an IMEI string, the presenter logs in and checks the version, and the callback returns
 * a BaseBean or a failure message.
 */
package com.example.weijiaxiao.mvp.contract;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 登录页面 接口类
* */
public interface LoginContract {
    // 登录页面View层
    interface LoginView extends BaseView<LoginContract.LoginPresenter> {
        String getUserMobile();
        String getPassWord();
        int getIsTeacher();
        String getIMEI();
    }

    // 登录页面Model层
    interface LoginListener {
        void loginSuccess(BaseBean baseBean);
        void loginFailure(String msg);
    }
    // 登录页面Presenter层
    interface LoginPresenter extends BasePresenter {
        void login();
        void checkVersion();
    }
}

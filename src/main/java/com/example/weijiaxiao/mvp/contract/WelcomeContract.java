/*
 * Interfaces for a welcome screen: the view adds nothing to BaseView, and the listener reports a
 * login with a user bean, or a failure without details.
 */
package com.example.weijiaxiao.mvp.contract;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

public interface WelcomeContract {
    interface WelcomeView extends BaseView<WelcomePresenter> {

    }

    interface WelcomePresenter extends BasePresenter {
        void welcomeWjx();
    }

    interface WelcomeListener {
        void loginSuccess(BaseBean user);

        void loginFailure();
    }
}

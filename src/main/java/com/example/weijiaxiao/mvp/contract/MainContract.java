/*
 * Groups the main screen's interfaces; the view adds nothing to BaseView. The callback reports the
 * circle's group list or a failure, and connection outcomes that each carry an int type and a
 * message; the presenter takes a user id for both.
 */
package com.example.weijiaxiao.mvp.contract;

import com.example.weijiaxiao.databean.GroupFriend;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

import java.util.ArrayList;

public interface MainContract {
    // 主页View层
    interface MainView extends BaseView<MainContract.MainPresenter> {

    }
    // 主页Model层
    interface MainListener {
        void successInCircle(ArrayList<GroupFriend> groupList);
        void failureInCircle(String msg);
        void successRong(int type, String msg);
        void failureRong(int type, String msg);
    }
    // 主页Presenter层
    interface MainPresenter extends BasePresenter {
        void inShop();
        void inCircle(int uId);
        void connectRong(int uId);
        void checkVersion();
    }

}

/*
 * Groups the robot-assistant screen's interfaces: the presenter loads question types and goes
 * back, the callback returns a BaseBean or a message, and the view takes a list adapter, question
 * detail and answer texts, and toggles list visibility.
 */
package com.example.weijiaxiao.mvp.contract;

import android.widget.BaseAdapter;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 智能机器人页面接口类
* */
public interface RobertContract {
    // 智能机器人页面View层
    interface RobertView extends BaseView<RobertContract.RobertPresenter> {
        void setAdapter(BaseAdapter baseAdapter);
        void setQDetails(String text);
        void setQAnswer(String text);
        void setListViewIsShow(boolean isShow);
    }

    // 智能机器人页面Model层
    interface RobertListener {
        void success(BaseBean baseBean);
        void failure(String msg);
    }

    // 智能机器人页面Presenter层
    interface RobertPresenter extends BasePresenter {
        void loadQType();
        void back();
    }
}

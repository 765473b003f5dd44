/*
 * Interfaces for posting homework: the view supplies the title and content to post, takes a finish
 * time, class name and course, and exposes three RecyclerViews for sent items, voice and pictures.
 * The presenter loads, refreshes and sends homework and forwards activity results. The listener
 * reports fetch and send outcomes separately.
 */
package com.example.weijiaxiao.mvp.contract;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/**
 * Function:布置作业
 */
public interface THomeWorkContract {
    interface THomeWorkView extends BaseView<THomeWorkPresenter> {
        String getPostContent();//获取发布内容

        String getPostTitle();//获取发布标题

        void setFinishTime(String finishTime);//设置截止时间

        void setClassName(String className);//设置班级名称

        void setClassCourse(String className);

        RecyclerView getAlreadySendView();

        RecyclerView getAddVoiceView();

        RecyclerView getAddPicView();

        void stopRefresh();

        void clearViewData();
    }

    interface THomeWorkPresenter extends BasePresenter {
        void selectHomeWorkData(int type);
        //获取已发布作业
        void getAlreadySend();

        void refreshData();

        void sendHomeWork();

        /**
         * Takes the same three values that Activity.onActivityResult receives.
         */
        void handlerActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface THomeWorkListener {
        void successGetData(BaseBean data);

        void failureGetData(String errorMsg);

        void successSendData();

        void failureSendData(String errorMsg);
    }
}

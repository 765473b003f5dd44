/*
 * Groups the teacher notice-publishing screen's interfaces: the view supplies title and content,
 * exposes two RecyclerViews for added pictures and sent notices, and can show the target class and
 * clear its fields; the callback covers both fetching sent notices and sending.
 */
package com.example.weijiaxiao.mvp.contract;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.TeacherNotice;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 老师发布通知页面 接口类
* */
public interface NoticeContract {
    // 老师发布通知页面View层
    interface NoticeView extends BaseView<NoticePresenter> {
        String getNoticeTitle();
        String getNoticeContent();

        RecyclerView getAddPicView();
        RecyclerView getAlreadySendView();

        void setSendClass(String sendClass);
        void clearViewContent();
    }

    // 老师发布通知页面Model层
    interface GetAndSendNoticeListener {
        void successGetSendNotice(TeacherNotice teacherNotice);
        void successSendNotice();
        void failureGetSendNotice(String msg);
        void failureSendNotice(String msg);
    }

    // 老师发布通知页面Presenter层
    interface NoticePresenter extends BasePresenter {
        void loadAlreadySendNotice();
        void sendNotice();
        void initPicAdapter();
        /**
         * Takes the same request code, result code and Intent as an Activity result, leaving their
         * handling to the presenter.
         */
        void handlerActivityResult(int requestCode, int resultCode, Intent data);
    }
}

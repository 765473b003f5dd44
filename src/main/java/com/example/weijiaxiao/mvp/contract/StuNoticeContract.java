/*
 * Interfaces for a notice list screen: a presenter that loads by notice type and request type, its
 * view, and a listener that returns notices or an error text.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.StuNotice_Bean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

import java.util.List;

public interface StuNoticeContract {
    interface StuNoticeView extends BaseView<StuNoticePresenter> {
        void showHint(String errorMsg);

        /**
         * The list is typed as List<?>, so unlike the listener's success list it accepts entries
         * of any type.
         */
        void setAdapter(RecyclerView.Adapter adapter, List<?> data);

        void hiddenHint();

        void stopRefresh();
    }

    interface StuNoticePresenter extends BasePresenter {
        void loadNoticeData(String noticeType, String reqType);
        void refreshData();
    }

    interface StuNoticeListener {
        void success(List<StuNotice_Bean.StuNotice> data);

        void failure(String errorMsg);
    }
}

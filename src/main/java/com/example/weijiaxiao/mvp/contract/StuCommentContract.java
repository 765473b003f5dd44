/*
 * Groups the student-comment screen's interfaces: the presenter loads or refreshes comments for an
 * exam paper id, the callback returns a BaseBean or a message, and the view takes an adapter with
 * an item touch listener and stops refreshing.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 学生评语页面 接口类
* */
public interface StuCommentContract {
    // 评语页面View层
    interface StuCommentView extends BaseView<StuCommentPresenter> {
        void setAdapter(RecyclerView.Adapter adapter, RecyclerView.OnItemTouchListener listener);
        void stopRefresh();
    }

    // 评语页面Model层
    interface StuCommentListener {
        void success(BaseBean baseBean);
        void failure(String msg);
    }

    // 评语页面Presenter层
    interface StuCommentPresenter extends BasePresenter {
        void loadComment(String examinePaperId);
        void refreshData(String examinePaperId);
    }
}

/*
 * Groups the view, callback and presenter interfaces of the add-parent screen; the view is bound
 * to its presenter through BaseView's setPresenter, and the presenter inherits onDestroy.
 */
package com.example.weijiaxiao.mvp.contract;

import android.support.v7.widget.RecyclerView;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
*  添加家长页面 接口 契约
* */
public interface AddParentContract {
    // 添加家长 View 层
    interface AddParentView extends BaseView<AddParentContract.AddParentPresenter> {
        String getAddName();
        String getAddAccount();
        String getAddPassWord();
        /**
         * A second password entry, read alongside getAddPassWord.
         */
        String getAddPassWord2();

        /**
         * A flag is passed with each adapter; its meaning is set by the implementing view.
         */
        void setAdapter(RecyclerView.Adapter adapter, int flag);
        void clearAddData();
    }

    // 添加家长 Model 层
    interface AddParentListener {
        void loadSuccess(BaseBean bean);
        void loadFailure(String msg);
        void addSuccess();
        void addFailure(String msg);
    }

    // 添加家长 Presenter 层
    interface AddParentPresenter extends BasePresenter {
        void loadData();
        void addParent();
    }

}

/*
 * Groups a shared picker screen's interfaces: the presenter fetches list data for a path, given an
 * Intent, and the callback returns a BaseBean or an error message; the view adds nothing to
 * BaseView.
 */
package com.example.weijiaxiao.mvp.contract;

import android.content.Intent;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 公共选择器页面接口类
* */
public interface PublicChoiceContract {
    // 公共选择器页面View层
    interface PublicChoiceView extends BaseView<PublicChoiceContract.PublicChoicePresenter> {

    }

    // 公共选择器页面Model层
    interface ChoiceTaskListener {
        void successGetListData(BaseBean baseBean);
        void errorGetListData(String msg);
    }

    // 公共选择器页面Presenter层
    interface PublicChoicePresenter extends BasePresenter {
        void getListData(String path, Intent intent);
    }
}

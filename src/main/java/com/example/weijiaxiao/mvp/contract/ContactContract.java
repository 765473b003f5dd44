/*
 * Groups the contact-picker screen's interfaces. The view takes two adapters, a general
 * BaseAdapter and a SortAdapter for the sorted list, and supplies the current search text; the
 * callback delivers a list of SortModel friends or a failure message.
 */
package com.example.weijiaxiao.mvp.contract;

import android.widget.BaseAdapter;

import com.example.weijiaxiao.adapters.SortAdapter;
import com.example.weijiaxiao.databean.SortModel;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

import java.util.List;

/*
* 选择联系人页面接口
* */
public interface ContactContract {

    // 选择联系人页面View层
    interface ContactView extends BaseView<ContactContract.ContactPresenter> {
        void setIMeiAdapter(BaseAdapter baseAdapter);
        void setSortListAdapter(SortAdapter sortAdapter);

        String getSearchContent();
    }

    // 选择联系人页面Model层
    interface ContactListener {
        void successGet(List<SortModel> friendList);
        void failure(String msg);
    }

    // 选择联系人页面Presenter层
    interface ContactPresenter extends BasePresenter {
        void loadContact(String studentName);
        void initIMeiList();
        void showSelectClass(boolean type, String studentName);
        void searchContact();
    }



}

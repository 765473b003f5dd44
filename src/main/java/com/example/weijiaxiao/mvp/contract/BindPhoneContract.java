/*
 * Groups the bind-phone screen's interfaces: the view receives a student's school, name, ID card
 * number, family name, two address parts, phone and a raw JSON string in one setDataToView call,
 * and the presenter loads by phone or binds with a type and phone.
 */
package com.example.weijiaxiao.mvp.contract;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 绑定手机 页面 接口 契约
* */
public interface BindPhoneContract {
    // 绑定手机 View 层
    interface BindPhoneView extends BaseView<BindPhoneContract.BindPhonePresenter> {
        void setDataToView(String schoolName, String studentName, String IDCardNum,
                           String familyName, String addressBig, String addressSmall,
                           String phone, String json);
    }

    // 绑定手机 Model 层
    interface BindPhoneListener {
        void successSet();
        void failure(String msg);
        void successGet(BaseBean bean);
    }

    // 绑定手机 Presenter 层
    interface BindPhonePresenter extends BasePresenter {
        void loadData(String phone);

        void BindData(int type, String phone);
    }
}

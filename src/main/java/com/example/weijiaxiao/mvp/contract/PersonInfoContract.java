/*
 * Groups the service-person screen's interfaces: the presenter fetches one person by an int
 * service type and a string id, the callback returns a BaseBean or a message, and the view
 * receives each field through its own setter, with sex as an int.
 */
package com.example.weijiaxiao.mvp.contract;

import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 服务人员页面接口类
* */
public interface PersonInfoContract {
    // 服务人员页面View层
    interface PersonInfoView extends BaseView<PersonInfoContract.PersonInfoPresenter> {
        void setName(String name);
        void setSex(int sex);
        void setCardID(String cardID);
        void setSchoolInfo(String schoolInfo);
        void setInClass(String inClass);
        void setTeachClass(String teachClass);
    }

    // 服务人员页面Model层
    interface PersonInfoListener {
        void successGetInfo(BaseBean baseBean);
        void failureGetInfo(String msg);
    }

    // 服务人员页面Presenter层
    interface PersonInfoPresenter extends BasePresenter {
        void getPersonInfo(int serviceType, String otherId);
    }
}

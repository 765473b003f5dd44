/*
 * Groups the payment-method screen's interfaces: the presenter starts payment either for a shop
 * item or for an existing order, each with a payment type, and the callback reports success with
 * that type and a message, or failure.
 */
package com.example.weijiaxiao.mvp.contract;

import com.example.weijiaxiao.databean.OrderListData;
import com.example.weijiaxiao.databean.ShopData;
import com.example.weijiaxiao.mvp.base.BasePresenter;
import com.example.weijiaxiao.mvp.base.BaseView;

/*
* 选择支付方式
* */
public interface ChoicePayContract {
    // 选择支付方式 View层
    interface ChoicePayView extends BaseView<ChoicePayPresenter> {
        void hintNowPaying();
        void backButtonState();
    }

    // 选择支付方式 Model层
    interface ChoicePayListener {
        void successPay(int type, String msg);
        void failurePay(String msg);
    }

    // 选择支付方式 Presenter层
    interface ChoicePayPresenter extends BasePresenter {
        void choicePay(int type, ShopData.ShopBean shopBean);
        void goOnChoicePay(int type, OrderListData.OrderBean order);
    }

}

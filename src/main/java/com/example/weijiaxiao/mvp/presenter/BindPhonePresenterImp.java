/*
 * Reads and writes binding data for a school ID through BindPhoneModeImp, which reports back
 * through successGet, successSet and failure. loadData rejects an empty school ID or a missing
 * network connection before it shows loading. BindData routes type 2 to setFeiXinData and any
 * other type to setKangKaiSiData. Every error path goes through failure, which toasts the message
 * and hides loading while the view is alive.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.text.TextUtils;

import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.BindPhoneData;
import com.example.weijiaxiao.mvp.contract.BindPhoneContract;
import com.example.weijiaxiao.mvp.model.modelImp.BindPhoneModeImp;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;

public class BindPhonePresenterImp implements BindPhoneContract.BindPhonePresenter, BindPhoneContract.BindPhoneListener {

    private BaseActivity mBaseActivity;
    private BindPhoneContract.BindPhoneView bindPhoneView;
    private BindPhoneModeImp bindPhoneModeImp;

    public BindPhonePresenterImp(BaseActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
        bindPhoneView = (BindPhoneContract.BindPhoneView) mBaseActivity;
        bindPhoneView.setPresenter(this);
        bindPhoneModeImp = new BindPhoneModeImp(this);
    }

    @Override//此方法用来请求已经绑定的数据
    public void loadData(String schoolID) {
        if (TextUtils.isEmpty(schoolID)) {
            failure("未查询到您孩子的设备信息！");
            return;
        }
        if (!OtherUtils.isConnectNet(mBaseActivity)) {
            failure("网络连接出现问题，请检查网络");
            return;
        }
        bindPhoneView.showLoading();
        bindPhoneModeImp.getKangKaiSiData(schoolID);
    }

    /**
     * Type 2 sends values to setFeiXinData; 1, 0 or any other value goes to setKangKaiSiData.
     * Empty values fail before either call.
     */
    @Override//此方法用来设置绑定数据
    public void BindData(int type, String values) {
        if (TextUtils.isEmpty(values)) {
            failure("设置绑定信息失败");
            return;
        }
        if (type == 2) {
            bindPhoneModeImp.setFeiXinData(values);
        } else {
            bindPhoneModeImp.setKangKaiSiData(values);
        }
        bindPhoneView.showLoading();
    }

    @Override
    public void onDestroy() {
        mBaseActivity = null;
        bindPhoneView = null;
        bindPhoneModeImp = null;
    }

    @Override
    public void successGet(BaseBean bean) {
        // A null bean, another bean type or a destroyed view leaves the view untouched.
        if (bean != null && bean instanceof BindPhoneData && bindPhoneView != null) {
            BindPhoneData phoneData = (BindPhoneData) bean;
            // Passes four name and number pairs to the view in slot order, one through four.
            bindPhoneView.setDataToView(phoneData.getName1(), phoneData.getNumber1(),
                    phoneData.getName2(), phoneData.getNumber2(),
                    phoneData.getName3(), phoneData.getNumber3(),
                    phoneData.getName4(), phoneData.getNumber4());
            bindPhoneView.disLoading();
        }
    }

    @Override
    public void successSet() {
        ToastUtil.toastString("设置成功");
        if (bindPhoneView != null)
            bindPhoneView.disLoading();
    }

    /**
     * The toast appears even after onDestroy; loading is hidden only while the view is still set.
     */
    @Override
    public void failure(String s) {
        ToastUtil.toastString(s);
        if (bindPhoneView != null)
            bindPhoneView.disLoading();
    }

}

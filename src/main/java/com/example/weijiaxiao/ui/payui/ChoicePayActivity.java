/*
 * Payment-method screen. surePay hands either the unpaid order or the new package to the presenter
 * with the WeChat pay type, choosing between them by the "activityclass" extra. The presenter
 * drives the screen through hintNowPaying and backButtonState, which lock and unlock the pay
 * button, both back paths and the loading dialog together. The presenter, built with the child, is
 * released in onDestroy.
 */
package com.example.weijiaxiao.ui.payui;

import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.OrderListData;
import com.example.weijiaxiao.databean.ShopData;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.mvp.contract.ChoicePayContract;
import com.example.weijiaxiao.mvp.presenter.ChoicePayPresenterImp;
import com.example.weijiaxiao.widgets.LoadingDialog;

/**
 * Pays for a new package ("shopBean") or an unpaid order ("orderBean", "activityclass"
 * GoOnPayActivity) through WeChat (pay type 1).
 */
public class ChoicePayActivity extends ImageAndTextBaseActivity implements ChoicePayContract.ChoicePayView {

    private static final int WECHAT_PAY = 1;
    private ChoicePayContract.ChoicePayPresenter presenter;
    private ShopData.ShopBean shopBean;
    private OrderListData.OrderBean orderBean;
    private String activityClass;
    private View payButton;
    private LoadingDialog loadingDialog;
    /**
     * True between hintNowPaying and backButtonState; while it is true, back does nothing.
     */
    private boolean isPaying = false;

    @Override
    public int getLayoutID() {
        return R.layout.activity_choice_pay;
    }

    @Override
    public void initData() {
        StudentBean studentBean = (StudentBean) getIntent().getSerializableExtra("studentBean");
        shopBean = getIntent().getParcelableExtra("shopBean");
        orderBean = getIntent().getParcelableExtra("orderBean");
        activityClass = getIntent().getStringExtra("activityclass");
        // The new presenter is not kept here. The presenter field is filled only through
        // setPresenter, which surePay relies on.
        new ChoicePayPresenterImp(this, studentBean);
        loadingDialog = new LoadingDialog(this, false);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("选择支付方式");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        payButton = findViewById(R.id.payButton);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
    }

    public void surePay(View view) {
        // Only the exact string "GoOnPayActivity" selects the order path; any other value, or
        // none, pays for shopBean.
        if ("GoOnPayActivity".equals(activityClass)) {
            presenter.goOnChoicePay(WECHAT_PAY, orderBean);
        } else {
            presenter.choicePay(WECHAT_PAY, shopBean);
        }
    }

    /**
     * While a payment runs, back and the pay button wait for its end.
     */
    @Override
    public void hintNowPaying() {
        isPaying = true;
        payButton.setEnabled(false);
        showLoading();
    }

    @Override
    public void backButtonState() {
        isPaying = false;
        payButton.setEnabled(true);
        disLoading();
    }

    @Override
    public void onLeftAction(View view) {
        // Routing the toolbar back through onBackPressed keeps it blocked during payment as well.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A back press during payment is dropped, not queued, so it must be repeated afterwards.
        if (!isPaying) {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(ChoicePayContract.ChoicePayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            // Cleared so that this screen no longer holds the released presenter.
            presenter = null;
        }
        super.onDestroy();
    }
}

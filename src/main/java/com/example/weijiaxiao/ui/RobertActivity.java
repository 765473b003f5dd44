/*
 * Shows the customer-service question screen for a presenter that drives it through the RobertView
 * callbacks. The presenter registers itself via setPresenter and loads the question types when the
 * view is bound. It then switches the screen between a question list and a single answer text
 * through setAdapter, setQDetails, setQAnswer and setListViewIsShow. Both the toolbar back and the
 * system back are delegated to the presenter.
 */
package com.example.weijiaxiao.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.mvp.contract.RobertContract;
import com.example.weijiaxiao.mvp.presenter.RobertPresenterImp;
import com.example.weijiaxiao.widgets.LoadingDialog;

public class RobertActivity extends ImageAndTextBaseActivity implements RobertContract.RobertView {
    private RobertContract.RobertPresenter presenter;
    private LoadingDialog loadingDialog;
    private LinearLayout mRobertLinear;
    private TextView mRobertSay;
    private ListView mRobertQList;
    private TextView mRobertQDetail;

    @Override
    public int getLayoutID() {
        return R.layout.activity_robert;
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(this, false);
        // The constructor result is discarded; the presenter becomes usable only once it calls
        // setPresenter, and every use below is null-guarded.
        new RobertPresenterImp(this);
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("智能客服");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        mRobertLinear = (LinearLayout) findViewById(R.id.robertLinear);
        mRobertSay = (TextView) findViewById(R.id.robertSay);
        mRobertQList = (ListView) findViewById(R.id.robertQList);
        mRobertQDetail = (TextView) findViewById(R.id.robertQDetail);
        // The detail text starts with the main hint until the presenter sets an answer.
        mRobertQDetail.setText(getString(R.string.robertMainHint));
    }

    @Override
    public void bindDataToView() {
        if (presenter != null) {
            presenter.loadQType();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLeftAction(View v) {
        // Navigation is left to the presenter; this method never calls finish itself.
        if (presenter != null) {
            presenter.back();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the system back key closes the screen only if the
        // presenter does so, and does nothing while the presenter is null.
        if (presenter != null) {
            presenter.back();
        }
    }

    @Override
    public void showLoading() {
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
    public void setPresenter(RobertContract.RobertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mRobertQList.setAdapter(adapter);
    }

    @Override
    public void setQDetails(String str) {
        mRobertSay.setText(str);
    }

    @Override
    public void setQAnswer(String str) {
        mRobertQDetail.setText(str);
    }

    @Override
    public void setListViewIsShow(boolean isShow) {
        // Exactly one of the question list and the answer text is visible after each call.
        if (isShow) {
            mRobertQList.setVisibility(View.VISIBLE);
            mRobertQDetail.setVisibility(View.GONE);
        } else {
            mRobertQList.setVisibility(View.GONE);
            mRobertQDetail.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Start screen with no toolbar that hands its whole start-up decision to a presenter: initData
 * builds the presenter, bindDataToView asks it to proceed, and onDestroy releases it. The loading
 * hooks are empty, so nothing is shown while the presenter works.
 */
package com.example.weijiaxiao.ui;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.NoToolBarBaseActivity;
import com.example.weijiaxiao.mvp.contract.WelcomeContract;
import com.example.weijiaxiao.mvp.presenter.WelcomePresenterImp;

/**
 * 启动页：首次使用进入引导页，已登录则自动登录进入首页，否则进入登录页
 */
public class WelcomeActivity extends NoToolBarBaseActivity implements WelcomeContract.WelcomeView {

    private WelcomeContract.WelcomePresenter mPresenter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initData() {
        // The new presenter is not kept here. mPresenter is filled only through setPresenter, and
        // both bindDataToView and onDestroy use it without a null check.
        new WelcomePresenterImp(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
        mPresenter.welcomeWjx();
    }

    @Override
    public void setPresenter(WelcomeContract.WelcomePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void disLoading() {
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }
}

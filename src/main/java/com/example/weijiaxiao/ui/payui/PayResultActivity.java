/*
 * Result screen that only displays the text passed in the "state" extra; it loads nothing and has
 * no listeners.
 */
package com.example.weijiaxiao.ui.payui;

import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;

/**
 * Says how a payment ended (the "state" extra).
 */
public class PayResultActivity extends ImageAndTextBaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initToolBar() {
        setToolBarTitle("支付结果");
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.payState)).setText(getIntent().getStringExtra("state"));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
    }

    @Override
    public void onLeftAction(View view) {
        // The toolbar back closes just this screen and returns no result to the caller.
        finish();
    }
}

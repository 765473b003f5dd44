/*
 * Hosts the conversation list layout, with the toolbar title and right area hidden, so only the
 * left back action remains, and it closes the screen.
 */
package com.example.weijiaxiao.ui;

import android.view.View;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;

/**
 * 会话列表界面
 */
public class RCConversationListActivity extends ImageAndTextBaseActivity {
    @Override
    public int getLayoutID() {
        return R.layout.rc_conversation_list;
    }

    @Override
    public void initToolBar() {
        // Both the right area and the title are hidden, leaving only the left action, which
        // finishes the activity.
        setRightLayoutVisibility(View.GONE);
        setToolBarTitleVisibility(View.GONE);
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void onLeftAction(View v) {
        finish();
    }
}

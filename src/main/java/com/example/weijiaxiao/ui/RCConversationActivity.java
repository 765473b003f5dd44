/*
 * Shows a conversation screen whose toolbar title comes from the "title" query parameter of the
 * launching intent's data URI. It exposes the live instance through a static field and shows a
 * conversation-info icon as the right action. Tapping that icon reads "targetId" from the same
 * URI.
 */
package com.example.weijiaxiao.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndImageBaseActivity;

/**
 * 会话界面
 */
public class RCConversationActivity extends ImageAndImageBaseActivity {

    /**
     * 目标 Id
     */
    private String targetId;
    /**
     * Set to the current activity in initData and never cleared in this class, so it points at the
     * last instance created.
     */
    public static RCConversationActivity rcConversationActivity_instace = null;
    private String title;


    @Override
    public int getLayoutID() {
        return R.layout.rc_conversation;
    }

    @Override
    public void initToolBar() {
        // The intent must carry a data URI; the title comes from its query string rather than from
        // an extra.
        title = getIntent().getData().getQueryParameter("title");
        setToolBarTitle(title);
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
        rcConversationActivity_instace = this;
    }

    @Override
    public void changeRightContent(View view) {
        ImageView rightIv = (ImageView) view;
        rightIv.setImageResource(R.mipmap.de_conversation_info);
    }

    @Override
    public void onLeftAction(View v) {
        finish();
    }

    @Override
    public void onRightAction(View v) {
        try {
            // Only a missing targetId is reported to the user, with a long toast; a failure while
            // parsing the URI is caught and printed.
            targetId = getIntent().getData().getQueryParameter("targetId");


            if (targetId == null) {
                Toast.makeText(this, "未找到此用户", Toast.LENGTH_LONG).show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}

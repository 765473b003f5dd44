/*
 * Puts each screen's layout under a toolbar built by OrImageBarHelper, with an image on the left
 * and text on the right. BaseActivity.onCreate calls setContentView before initData and
 * initToolBar, so the helper exists when a screen sets the title, the right text or a side's
 * visibility. Each of those calls goes to the helper.
 */
package com.example.weijiaxiao.baseui;

import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.interfaces.ToolBarActionListener;
import com.example.weijiaxiao.viewhelper.OrImageBarHelper;

/**
 * A screen under a toolbar with an image on the left (back) and a text action on the right.
 */
public abstract class ImageAndTextBaseActivity extends BaseActivity implements ToolBarActionListener {

    private OrImageBarHelper barHelper;

    @Override
    public void setContentView(int layoutResID) {
        // OrImageBarHelper calls changeLeftContent and changeRightContent while it builds the bar.
        barHelper = new OrImageBarHelper(layoutResID, this);
        setContentView(barHelper.getmFrameLayout());
        setSupportActionBar(barHelper.getmToolbar());
        // Hiding the built-in title leaves only the helper's own title, set through
        // setToolBarTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onRightAction(View view) {
    }

    @Override
    public void setToolBarTitle(String title) {
        barHelper.setToolBarTitleContent(title);
    }

    @Override
    public void changeLeftContent(View view) {
    }

    @Override
    public void changeRightContent(View view) {
    }

    @Override
    public void setToolBarTitleVisibility(int visibility) {
        barHelper.setToolBarTitleVisibility(visibility);
    }

    @Override
    public void setLeftLayoutVisibility(int visibility) {
        barHelper.setToolBarLeftLayoutVisibility(visibility);
    }

    @Override
    public void setRightLayoutVisibility(int visibility) {
        barHelper.setToolBarRightLayoutVisibility(visibility);
    }

    /**
     * Sets the words of the right-hand action.
     */
    public void setRightText(String text) {
        barHelper.setRightText(text);
    }
}

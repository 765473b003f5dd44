/*
 * Puts each screen's layout under a toolbar built by BothImageBarHelper. BaseActivity.onCreate
 * calls setContentView before initData and initToolBar, so the helper exists by the time a screen
 * sets the title or hides a side. Those calls go straight to the helper and would fail on a null
 * helper if made earlier.
 */
package com.example.weijiaxiao.baseui;

import android.view.View;

import com.example.weijiaxiao.interfaces.ToolBarActionListener;
import com.example.weijiaxiao.viewhelper.BothImageBarHelper;

/**
 * A screen under a toolbar with an image action on each side.
 */
public abstract class ImageAndImageBaseActivity extends BaseActivity implements ToolBarActionListener {

    private BothImageBarHelper barHelper;

    @Override
    public void setContentView(int layoutResID) {
        // BothImageBarHelper calls changeLeftContent and changeRightContent while it builds the bar.
        barHelper = new BothImageBarHelper(layoutResID, this);
        setContentView(barHelper.getBaseLayout());
        setSupportActionBar(barHelper.getmToolbar());
        // The built-in action bar title is hidden so that only the helper's title, set through
        // setToolBarTitle, shows.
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
}

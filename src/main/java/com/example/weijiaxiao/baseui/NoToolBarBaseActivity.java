package com.example.weijiaxiao.baseui;

/**
 * A screen that shows its own layout alone, without the toolbar.
 */
public abstract class NoToolBarBaseActivity extends BaseActivity {

    @Override
    public void initToolBar() {
    }
}

package com.example.weijiaxiao.baseui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.weijiaxiao.WjxApp;

/**
 * Base of every school screen: shows the layout from getLayoutID, then runs initData,
 * initToolBar, initView, initListener and bindDataToView in that order. Each screen is kept in
 * the activity list of WjxApp while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the concrete screen's class name, not BaseActivity's.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    /** Screen width in pixels. */
    protected int mWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process was killed the signed-in user's data comes back from the saved state.
        if (savedInstanceState != null) {
            // This runs before anything else so that initData already sees the restored data.
            WjxApp.getWjxApp().getDataFromBundle(savedInstanceState);
        }
        mContext = this;
        mWidth = getResources().getDisplayMetrics().widthPixels;
        // This is paired with removeActivity in onDestroy, so the list holds only living screens.
        WjxApp.addActivity(this);
        // The toolbar base classes override setContentView to wrap the layout in their bar. The
        // bar therefore exists before initToolBar runs.
        setContentView(getLayoutID());
        // initToolBar reads what initData sets (the role, the title from the intent).
        initData();
        initToolBar();
        initView();
        initListener();
        bindDataToView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here and read back by getDataFromBundle in onCreate.
        WjxApp.getWjxApp().saveData2Bundle(outState);
    }

    @Override
    protected void onDestroy() {
        WjxApp.removeActivity(this);
        super.onDestroy();
    }

    public abstract void initToolBar();

    public abstract int getLayoutID();

    public abstract void initData();

    public abstract void initView();

    public abstract void initListener();

    public abstract void bindDataToView();
}

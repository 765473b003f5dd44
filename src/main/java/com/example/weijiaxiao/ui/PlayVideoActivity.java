/*
 * Plays a video by loading a page URL from the intent into a WebView with JavaScript enabled, and
 * holds the screen in landscape. initData reads the "url" extra, initView prepares the WebView and
 * bindDataToView loads the URL. The lifecycle overrides forward resume and pause to the WebView,
 * route the back key through its history and release it on destroy. Each override wraps its
 * WebView calls in try/catch, so a failure there is printed and the activity's own super call
 * still runs.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.NoToolBarBaseActivity;

public class PlayVideoActivity extends NoToolBarBaseActivity {

    private Intent dataIntent;

    private String name;
    private String url;

    private WebView videoWebView;



    @Override
    public int getLayoutID() {
        return R.layout.activity_play_vedio;
    }

    @Override
    public void initData() {

        dataIntent = getIntent();

        if (dataIntent != null){
            name = dataIntent.getStringExtra("name");
            url = dataIntent.getStringExtra("url");
        }

    }

    @Override
    public void initView() {

        videoWebView = findViewById(R.id.videoWebView);

        WebSettings settings = videoWebView.getSettings();

        settings.setJavaScriptEnabled(true);


    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {

        // With no intent or no "url" extra, the WebView stays blank.
        if (url != null){
            videoWebView.loadUrl(url);
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // Back first steps through pages opened inside the WebView, and closes the activity
            // only when no history is left.
            if (videoWebView.canGoBack()) {
                videoWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            videoWebView.onResume();
            // Landscape is checked on every resume but requested only when it is not already set.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }


    @Override
    protected void onPause() {
        try {
            videoWebView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }


    @Override
    protected void onDestroy() {
        try {
            videoWebView.stopLoading();
            videoWebView.destroyDrawingCache();
            // The WebView is destroyed in onDestroy, so coming back to this activity without
            // recreating it still finds a usable view in onResume.
            videoWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}

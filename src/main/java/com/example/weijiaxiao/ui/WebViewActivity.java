package com.example.weijiaxiao.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.util.Globals;

/**
 * Shows the web page of the "url" extra under the title of the Globals.BundleKey.TITLE extra
 * (the app's name when there is none). Given a child ("studentBean") and no url, it shows the
 * child's school's page, under the school's name when no title is given.
 */
public class WebViewActivity extends ImageAndTextBaseActivity {

    /**
     * Null until bindDataToView; every method that touches it assumes initView has already run.
     */
    private WebView webView;
    private String url;
    private String title;

    @Override
    public int getLayoutID() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initData() {
        // Started with no extras at all, url and title both stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            title = extras.getString(Globals.BundleKey.TITLE);
            StudentBean student = (StudentBean) extras.getSerializable("studentBean");
            // An explicit url wins over the child's site; the child only fills in what the extras
            // leave out.
            if (url == null && student != null) {
                url = student.getSiteurl();
                title = title == null ? student.getSchoolname() : title;
            }
        }
        // Null and empty titles both fall back to the app name, so the toolbar never shows a blank
        // title.
        if (title == null || title.isEmpty()) {
            title = getString(R.string.app_name);
        }
    }

    @Override
    public void initToolBar() {
        setToolBarTitle(title);
        setRightLayoutVisibility(View.GONE);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindDataToView() {
        // With neither a url nor a child, the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLeftAction(View view) {
        // Toolbar back behaves the same as the hardware back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and only leaves the screen from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

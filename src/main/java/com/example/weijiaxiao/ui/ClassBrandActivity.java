/*
 * Shows a class-brand web page in a WebView and picks the page from the signed-in role. Teachers
 * get a page built from the app's user name, user ID and school ID. Anyone else gets a page built
 * from a StudentBean passed in the launch extras, and a fixed fallback address is used when
 * neither gives a URL. initData fills title and loadUrl and clears the matching notification mark,
 * and initToolBar and bindDataToView read those fields, so they depend on initData having run
 * first. One LoadingDialog is shown when a page starts and dismissed when it finishes, and back
 * presses walk the WebView history before leaving.
 */
package com.example.weijiaxiao.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;

public class ClassBrandActivity extends ImageAndTextBaseActivity {
	
	private Intent dataIntent;
	private WebView webView;
	private String title;
	private String loadUrl;
	private LoadingDialog loadingDialog;
	
	@Override
	public void initData() {
		try {
			dataIntent = getIntent();
			Bundle bundle = dataIntent.getExtras();
			// A value of 1 selects the teacher branch. Any other value takes the parent branch and
			// is also sent as the TypeId query parameter.
			int isTeacher = ((WjxApp)getApplication()).getIsTeacher();
			if(bundle != null){
				// Falls back to the app name when the extra is missing, the same as when there are
				// no extras at all.
				title = bundle.getString(Globals.BundleKey.TITLE, getString(R.string.app_name));
			}else{
				title = getString(R.string.app_name);
			}
			if (isTeacher == 1) {
				// Query values are joined in without URL encoding, and DepName is left empty for
				// teachers.
				loadUrl = "http://wx.campus-portal.example/zhxy/app/webview/newschool/dzbpjs/jiaoshi.html?personname="+WjxApp.getWjxApp().getUserName()+"&DepName=&TypeId="+isTeacher+"&accountno="+WjxApp.getWjxApp().getUserID()
						+"&SchoolId="+WjxApp.getWjxApp().getSchoolID();
				//清除通知
				clearMark();
			} else {
				// With no extras or no studentBean, sb is null, loadUrl stays null and the
				// fallback below applies. In that case no notification mark is cleared.
				StudentBean sb = bundle != null ? (StudentBean) bundle.getSerializable("studentBean") : null;
				if(sb != null){
					String userId = sb.getId();
					loadUrl = "http://wx.campus-portal.example/zhxy/app/webview/newschool/dzbpjz/jiazhang.html?personname="+sb.getName()+"&DepName="+sb.getClassname()+"&TypeId="+isTeacher+"&accountno="+userId
							+"&SchoolId="+sb.getSchoolid();
					clearMarkJZ(userId);
				}
			} 
			// Gives the parent case a non-empty address even when no student record arrived.
			if(TextUtils.isEmpty(loadUrl)){
				loadUrl = "http://jyt.zj.gov.cn/";
			}
			// Created last, so if anything above throws, loadingDialog stays null and the page
			// callbacks skip it.
			loadingDialog = new LoadingDialog(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_class_band_net_activiy;
	}
	

	@Override
	public void initToolBar() {
		setRightLayoutVisibility(View.GONE);
		setToolBarTitle(title);
	}
	
	@Override
	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        
        settings.setDomStorageEnabled(true);
        //支持javascript
        settings.setJavaScriptEnabled(true); 
        // 设置可以支持缩放 
        settings.setSupportZoom(true); 
        //扩大比例的缩放  
        settings.setUseWideViewPort(true);
        //自适应屏幕  
        settings.setLoadWithOverviewMode(true);  
        // Together with the wide viewport and overview mode above, this reflows content into one
        // column that fits the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        
        webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {//相当于刷新  
				// Each followed link resets the cache mode to LOAD_DEFAULT and loads in this same
				// WebView, so navigation stays in the activity and back history builds up.
				view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				view.loadUrl(url);//强制重新加载
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The isShowing checks stop repeated start callbacks from showing the dialog
				// twice, and the matching check below stops double dismissal.
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}
		});
        
	}

	@Override
	public void initListener() {
		
	}
	
	//教师清除通知
	private void clearMark(){
		try {
			String userID = WjxApp.getWjxApp().getUserID();
			if(!TextUtils.isEmpty(userID)){
				// Preferences live in a file named after the user ID, and commit writes the reset
				// mark synchronously before the notification is removed.
				SharedPreferences sharedPreferences = getSharedPreferences(userID, MODE_PRIVATE);
				sharedPreferences.edit().putInt("classbrand_notif_mark", 0).commit();
				
				NotificationManager mnm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Cancels the notification whose tag is this user ID. An empty user ID skips both
				// the reset and the cancel.
				mnm.cancel(userID,7);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//家長清除通知
	private void clearMarkJZ(String uid){
		// The parent counterpart is keyed by the student's ID and uses its own preference key and
		// notification id. It has no try block of its own, so its exceptions reach the catch in
		// initData.
		if(!TextUtils.isEmpty(uid)){
			SharedPreferences sharedPreferences = getSharedPreferences(uid, MODE_PRIVATE);
			sharedPreferences.edit().putInt("jz_classbrand_notice_mark", 0).commit();
			
			NotificationManager mnm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mnm.cancel(uid, 6);
		}
	}
	

	@Override
	public void bindDataToView() {
		try {
			// Without a network the page is never loaded and only a toast is shown. Nothing in
			// this class retries later.
			if(!OtherUtils.isConnectNet(this)){
				ToastUtil.toastString("网络连接出现问题，请检查网络");
				return;
			}
			webView.loadUrl(loadUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

    @Override
    protected void onResume() {
        if(webView != null)
            webView.onResume();

        super.onResume();
    }

    @Override
    protected void onPause() {
        if(webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if(webView != null)
            webView.stopLoading();
        super.onStop();
    }

    @Override
    protected void onDestroy() {

	    // Loading is stopped before destroy so no pending work runs against a destroyed view.
	    // After this, webView must not be touched.
	    if(webView != null){
            webView.stopLoading();
            webView.destroyDrawingCache();
            webView.destroy();
        }

        super.onDestroy();
    }

	@Override
	public void onLeftAction(View leftView) {
		// The toolbar's left button mirrors onBackPressed but closes with finish directly.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

}

/*
 * Shows a web page in an in-app WebView whose address is fetched at start. bindDataToView requests
 * JSON from UrlUtil.HAPPYSCHOOLURL and loads its "url" when "state" is "200". Otherwise it shows
 * the empty-text view and hides the progress bar. The WebViewClient keeps link navigation inside
 * the WebView and shows the loading dialog from page start to page finish, while the
 * WebChromeClient reveals the WebView when progress reaches 100. Back steps through WebView
 * history before leaving, and lifecycle callbacks forward resume, pause and destroy to the
 * WebView.
 */
package com.example.weijiaxiao.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 快乐学园加载网页
 */
public class HappySchool extends ImageAndTextBaseActivity {
	//------------控件------------//
	private WebView happySchoolWebView;
	/**
	 * Created in initData; shown in onPageStarted and dismissed in onPageFinished.
	 */
	private LoadingDialog loadingDialog;
	private TextView nullTextView;
	private ProgressBar progressBar;

	@Override
	public int getLayoutID() {
		return R.layout.activity_happy_school;
	}
	
	@Override
	public void initToolBar() {
		setToolBarTitle(getString(R.string.home1_study));
		setRightLayoutVisibility(View.GONE);
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(this, true);
	}

	@Override
	public void initView() {
		nullTextView = (TextView) this.findViewById(R.id.nullTextView);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		this.happySchoolWebView = (WebView) findViewById(R.id.happySchoolWebView);
		happySchoolWebView.getSettings().setJavaScriptEnabled(true);
		happySchoolWebView.setWebViewClient(new WebViewClient() {
			// 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true opens the link in this same WebView
				// instead of handing it to an external browser.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The isShowing guard avoids a second show when one navigation fires several page
				// starts, such as redirects.
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				super.onPageStarted(view, url, favicon);
			}

			/**
			 *  结束显示加载动画
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void bindDataToView() {
		OKHttpUtils.getInstance().doGetOnMain(UrlUtil.HAPPYSCHOOLURL, false, new BaseCallBack<String>() {
			@Override
			public void onFailure(Call call, Exception e) {}
			@Override
			public void onSuccess(Call call, String response) {
				try {
					JSONObject jObj=new JSONObject(response);
					// "state" is compared as text against "200"; any other value counts as failure
					// and shows the empty view.
					if("200".equals(jObj.getString("state"))){
						String url=jObj.getString("url");
						happySchoolWebView.loadUrl(url);
					}else{
						// 出现异常
		                nullTextView.setVisibility(View.VISIBLE);
		                progressBar.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					// 出现异常
	                nullTextView.setVisibility(View.VISIBLE);
	                progressBar.setVisibility(View.INVISIBLE);
					e.printStackTrace();
					LogUtil.printErrorLog(TAG + ":" + e.toString());
				}
			}
			@Override
			public void onError(Call call, Response response) {
				// 出现异常
                progressBar.setVisibility(View.INVISIBLE);
                nullTextView.setVisibility(View.VISIBLE);
			}
 
		});
	}

	@Override
	public void initListener() {
		happySchoolWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only progress 100 hides the bar and makes the WebView visible; intermediate
				// values are ignored.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
					happySchoolWebView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		try {
			// While the WebView has history, Back steps back one page; the activity closes only
			// when there is none left.
			if (happySchoolWebView.canGoBack()) {
				happySchoolWebView.goBack();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		try {
			happySchoolWebView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();

	}

	@Override
	protected void onPause() {
		try {
			happySchoolWebView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// Loading is stopped before destroy so no page work continues on a WebView being torn
			// down.
			happySchoolWebView.stopLoading();
			happySchoolWebView.destroyDrawingCache();
			happySchoolWebView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onLeftAction(View v) {
		finish();
	}




}

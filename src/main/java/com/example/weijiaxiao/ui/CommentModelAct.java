/*
 * Loads comment templates from the server and lists them so that tapping one sends its text back
 * to the caller. The response is a JSON object whose keys are headings and whose values are arrays
 * of template strings. bindDataToView flattens it into the shared list of CModel rows, with type 0
 * for a heading and 1 for a template. contentListener looks up rows by position in that same list,
 * so the adapter's positions must match list order.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.adapters.CommentModelAdapter;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;
import com.example.weijiaxiao.widgets.JustItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentModelAct extends ImageAndTextBaseActivity implements
		CommentModelAdapter.ContentClickListener {

	private Intent dataIntent;
	private String toolBarTitle;
	private String rightActionName;
	private RecyclerView modelRecyclerView;
	private TextView rightView;
	private List<CModel> list = new ArrayList<>();
	
	@Override
	public void initData() {
		dataIntent = getIntent();
		toolBarTitle = dataIntent.getStringExtra("toolbarTitle");
		// Both extras are optional. A missing title falls back to the app name, and a missing
		// action hides the right area.
		rightActionName = dataIntent.getStringExtra("toolbarRightAction");
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_comment_model;
	}

	@Override
	public void initToolBar() {
		setToolBarTitle(TextUtils.isEmpty(toolBarTitle) ? getString(R.string.app_name) : toolBarTitle);
		if(TextUtils.isEmpty(rightActionName)){
			setRightLayoutVisibility(View.GONE);
		}else{
			// rightView is filled in by changeRightContent, so this line relies on that callback
			// having run before initToolBar.
			rightView.setText(rightActionName);
		}
	}

	@Override
	public void initView() {
		modelRecyclerView = (RecyclerView) findViewById(R.id.modelRecyclerView);
		modelRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
	}
	@Override
	public void initListener() {
		
	}

	@Override
	public void bindDataToView() {
		String url = UrlUtil.getModelUrl();
		OKHttpUtils.getInstance().doGetOnMain(url, false, new BaseCallBack<String>() {
			private CommentModelAdapter commentModelAdapter;

			@Override
			public void onFailure(Call call, Exception e) {
				LogUtil.printErrorLog(TAG + ":"+e.toString());
				ToastUtil.toastString("获取模板失败");
			}

			@Override
			public void onSuccess(Call call, String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Iterator<String> keys = jsonObject.keys();
					while(keys.hasNext()){
						String key = keys.next();
						// Each key becomes a heading row followed by its templates, so
						// {"Praise":["a","b"]} becomes (0,Praise), (1,a), (1,b).
						list.add(new CModel(0,key));
						// The value is read as a string and reparsed, which accepts both a real
						// array and a string holding array text.
						JSONArray jsonArray = new JSONArray(jsonObject.getString(key));
						for(int i=0;i<jsonArray.length();i++){
							list.add(new CModel(1,jsonArray.getString(i)));
						}
					}
					commentModelAdapter = new CommentModelAdapter(list,mContext);
					commentModelAdapter.setmContentClickListener(CommentModelAct.this);
					// The decoration is told the final row count, so it must be built after the
					// list is complete.
					modelRecyclerView.addItemDecoration(new JustItemDecoration(mContext, RecyclerView.VERTICAL, list.size(), -1));
					modelRecyclerView.setAdapter(commentModelAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Response errorResponse) {
				LogUtil.printErrorLog(TAG + ":"+errorResponse.code());
				ToastUtil.toastString("获取模板失败");
			}
		});

	}

	@Override
	public void onLeftAction(View leftView) {
		finish();
	}

	@Override
	public void changeRightContent(View rightView) {
		this.rightView = (TextView) rightView;
	}

	@Override
	public void contentListener(int position) {
		Intent intent  = new Intent();
		try {
			// The position indexes the list directly, so a heading position would return the
			// heading text. An out-of-range position lands in the catch, which still finishes with
			// no result set.
			intent.putExtra("stringContent", list.get(position).getContent());
			// The caller reads the chosen text from the stringContent extra under result code
			// 1003.
			setResult(1003, intent);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.printErrorLog(TAG+":"+e.toString());
			ToastUtil.toastString(R.string.unknowError);
		}
		finish();
	}

	/**
	 * One list row: type 0 marks a heading and type 1 marks a selectable template, and content
	 * holds the text shown and returned.
	 */
	public class CModel{
		private int type;
		private String content;
		public CModel(int type,String content){
			this.type = type;
			this.content = content;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
	
}

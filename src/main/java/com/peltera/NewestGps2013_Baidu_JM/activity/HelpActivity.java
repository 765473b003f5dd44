/*
 * Shows a static help screen: the title bar gets the help title and a back arrow that finishes the
 * activity, and the body shows a fixed string resource.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class HelpActivity extends Activity{
	private ImageView button_Back;
	private TextView textview_title,helpContentTxt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helplayout);
		initView();
		// button_Back is assigned only inside initView, so the listener is attached after that
		// call.
		button_Back.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void initView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_help);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		helpContentTxt=(TextView) findViewById(R.id.helpTxt);
		helpContentTxt.setText(R.string.helpcontent);
	}
}

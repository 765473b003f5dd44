/*
 * Shows a screen with a title bar and the about text. The title bar's left image is set to a back
 * arrow and finishes the activity when tapped.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * About page opened from the More menu: a title bar with a back button and the about text.
 */
public class AboutActivity extends Activity {
	private ImageView button_Back;
	private TextView textview_title, aboutContentTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why it is the first call after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutlayout);
		// The title bar's centre text and left image are shared ids that are set and made visible
		// here for this screen.
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_about);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only closes this screen, returning to whatever started it.
				finish();
			}
		});
		aboutContentTxt = (TextView) findViewById(R.id.aboutTxt);
		aboutContentTxt.setText(R.string.aboutcontent);
	}
}

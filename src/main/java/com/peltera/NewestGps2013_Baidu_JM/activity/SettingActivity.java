/*
 * Edits a single "url" string kept in the "MY_GPS_UserInfo" shared preferences. onResume loads the
 * stored value into the text field each time the screen becomes visible. Save trims the field,
 * writes it under "url" and closes the screen, while cancel closes without writing.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class SettingActivity extends Activity {
	
	/**
	 * Carries the trimmed field text from the save click handler to SaveUserData, which writes it.
	 */
	private String urlStr;
	
	private EditText urlEdit;
	private Button settingSaveBtn;
	private Button settingCancelBtn;
	
	private SharedPreferences sp;
	private Context context;
	private Resources res;
	
	/**
	 * ShowActivity opens the same preferences file for its saved login values, so the url is
	 * stored alongside them.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";

	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{ 
		
		super.onCreate(savedInstanceState);
	    
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.settinglayout);  
		
		context = this;
		res = context.getResources();
		
		urlEdit = (EditText)findViewById(R.id.setting_ip);
		urlEdit.setHint(R.string.loginIP);
		
		settingSaveBtn = (Button)findViewById(R.id.setting_btn_save);
		settingSaveBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Trimming keeps leading and trailing spaces out of the stored url.
				urlStr = urlEdit.getText().toString().trim();

				SaveUserData();
				
				finish();
			}
		});
		
		settingCancelBtn = (Button)findViewById(R.id.setting_btn_cancel);
		settingCancelBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void LoadUserData()
	{
		try
		{
			sp = getSharedPreferences(PREFS_NAME, 0);
			// A missing key yields an empty string, which empties the field so the hint shows.
			String url = sp.getString("url", "");
	    	urlEdit.setText(url);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	private void SaveUserData()
	{
		try
		{
			sp = getSharedPreferences(PREFS_NAME, 0);
			sp.edit().putString("url", urlStr).commit();
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	protected void onResume() {
		// Because loading runs on every resume, any unsaved text typed before the screen was left
		// is replaced by the stored value.
		LoadUserData();
		super.onResume();
	}

}

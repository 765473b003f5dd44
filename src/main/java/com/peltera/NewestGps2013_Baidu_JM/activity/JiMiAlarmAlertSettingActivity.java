/*
 * Shows a title-less screen built entirely from the jimialarmalertsetting layout resource. It adds
 * no listeners, state or other logic beyond inflating that layout.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class JiMiAlarmAlertSettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimialarmalertsetting);
	}
}

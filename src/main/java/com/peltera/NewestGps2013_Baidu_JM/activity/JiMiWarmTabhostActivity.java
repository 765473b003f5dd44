/*
 * Builds a tab bar of alarm lists. The "未处理" and "已处理" tabs each start their own activity with the
 * extra Type set to 1. A third tab for sending messages is added only when the DeviceType stored
 * in preferences is GK309, BD309W or BD309. Every indicator is inflated from the same tab layout
 * with its own image and label, and the first tab is selected.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class JiMiWarmTabhostActivity extends TabActivity {
	// 储存在偏好中的值
	private SharedPreferences globalvariablesp;

	private TabHost tabHost;
	private Context context;
	private Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉系统自带的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiwarmtabhost);
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

		tabHost = getTabHost();
		context = this;
		res = context.getResources();

		// Each tab indicator is a separate inflation of maintabhost_tab, so each tab can carry its
		// own image and text.
		View view = View.inflate(context, R.layout.maintabhost_tab, null);
		ImageView imgDown = (ImageView) view.findViewById(R.id.tabImage);
		imgDown.setImageResource(R.drawable.untreated_btn);
		TextView tabDownTxt = (TextView) view.findViewById(R.id.tabDownTxt);
		tabDownTxt.setText("未处理");
		Intent intent = new Intent(this, JiMiUntreatedWarmActivity.class);
		intent.putExtra("Type", 1);
		// All tabs share the tag "warm", so they are told apart by index, as in setCurrentTab(0).
		TabHost.TabSpec spec = tabHost.newTabSpec("warm")
				.setIndicator(view)
				.setContent(intent);
		tabHost.addTab(spec);

		View viewProcessed = View.inflate(context, R.layout.maintabhost_tab,
				null);
		ImageView imgProcessed = (ImageView) viewProcessed
				.findViewById(R.id.tabImage);
		imgProcessed.setImageResource(R.drawable.processed_btn);
		TextView tabProcessedTxt = (TextView) viewProcessed
				.findViewById(R.id.tabDownTxt);
		tabProcessedTxt.setText("已处理");
		Intent intentProcessed = new Intent(this,
				JiMiProcessedWarmActivity.class);
		intentProcessed.putExtra("Type", 1);
		TabHost.TabSpec specProcessed = tabHost.newTabSpec("warm")
				.setIndicator(viewProcessed)
				.setContent(intentProcessed);
		tabHost.addTab(specProcessed);

		// An empty default when DeviceType is absent means the extra tab is left out.
		if (globalvariablesp.getString("DeviceType", "").equals("GK309")
				|| globalvariablesp.getString("DeviceType", "").equals(
						"BD309W")
				|| globalvariablesp.getString("DeviceType", "").equals(
						"BD309")) {

			View messageSetting = View.inflate(context,
					R.layout.maintabhost_tab, null);
			ImageView imgMessageSetting = (ImageView) messageSetting
					.findViewById(R.id.tabImage);
			imgMessageSetting.setImageResource(R.drawable.messagesetting_btn);
			TextView tabMessageSetting = (TextView) messageSetting
					.findViewById(R.id.tabDownTxt);
			tabMessageSetting.setText("发送消息");
			// Unlike the two alarm tabs, this intent carries no Type extra.
			Intent intentMessageSetting = new Intent(this,
					JiMiSendMessageActivity.class);
			TabHost.TabSpec specMessageSetting = tabHost.newTabSpec("warm")
					.setIndicator(messageSetting)
					.setContent(intentMessageSetting);
			tabHost.addTab(specMessageSetting);
		}
		tabHost.setCurrentTab(0);
	}
}

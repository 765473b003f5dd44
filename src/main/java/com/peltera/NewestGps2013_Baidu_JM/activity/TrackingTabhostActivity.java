/*
 * Builds the main screen as a tab host with four tabs, each showing an activity: tracking, device
 * history, geofence and warnings. Every tab indicator is the same inflated layout with its own
 * icon and label. The login name and password passed to this activity are forwarded only to the
 * tracking tab. After the tabs are added the first one is selected, and two services belonging to
 * this app are started by action name.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * 主窗体（地图追踪、设备历史、地理围栏、报警信息）
 */
public class TrackingTabhostActivity extends TabActivity {
	private TabHost tabHost;
	private Context context;
	private Resources res;
	private int isGT08=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The title bar must be removed before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trackingtabhost);
		tabHost = getTabHost();
		context=TrackingTabhostActivity.this;
		res = context.getResources();
		
		// 增加 Tracking选项卡
		Intent intent = new Intent(this, TrackingActivity.class);
		// Extras may be absent, in which case the tracking tab starts with no credentials; a
		// missing key just copies a null value.
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null)
		{try{String username=bundle.getString("userName");
			String userpassword=bundle.getString("password");
			intent.putExtra("userName", username);
			intent.putExtra("password", userpassword);
		}catch(Exception e){}

		}


		View tabview0 = View.inflate(getApplicationContext(),R.layout.maintabhost_tab, null);
		//设置Tab背景图片
		ImageView tabImage_tab0=(ImageView)tabview0.findViewById(R.id.tabImage);
		tabImage_tab0.setImageResource(R.drawable.tracking_tab);
		//设置Tab显示内容
		TextView tabDownTxt_tab0=(TextView)tabview0.findViewById(R.id.tabDownTxt);
		tabDownTxt_tab0.setText(R.string.app_tracking); 
		// Tabs get indexes in the order they are added, so this one is index 0, the tab selected
		// further down.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("Tracking").setIndicator(tabview0).setContent(intent);
		tabHost.addTab(tabSpec);
		
		// 增加 DeviceHistory 选项卡
		View tabview1 = View.inflate(getApplicationContext(),R.layout.maintabhost_tab, null);
		//设置Tab背景图片
		ImageView tabImage_tab1=(ImageView)tabview1.findViewById(R.id.tabImage);
		tabImage_tab1.setImageResource(R.drawable.history_tab);
		//设置Tab显示内容
		TextView tabDownTxt_tab1=(TextView)tabview1.findViewById(R.id.tabDownTxt);
		tabDownTxt_tab1.setText(R.string.app_deviceshistory); 
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("Devicehistory").setIndicator(tabview1).setContent(new Intent(TrackingTabhostActivity.this, DeviceHistoryTimePickerActivity.class));
		tabHost.addTab(tabSpec1);
		
		// 增加 GeoFence 选项卡
		View tabview2 = View.inflate(getApplicationContext(),R.layout.maintabhost_tab, null);
		//设置Tab背景图片
		ImageView tabImage_tab2=(ImageView)tabview2.findViewById(R.id.tabImage);
		tabImage_tab2.setImageResource(R.drawable.geofence_tab);
		//设置Tab显示内容
		TextView tabDownTxt_tab2=(TextView)tabview2.findViewById(R.id.tabDownTxt);
		tabDownTxt_tab2.setText(R.string.app_geofence); 
		// The tag here is "more" although the tab shows the geofence screen, so any code finding
		// this tab by tag must use that string.
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("more").setIndicator(tabview2).setContent(new Intent(TrackingTabhostActivity.this, GeoFecneMapSet.class));
		tabHost.addTab(tabSpec2);

		// 增加 Warning 选项卡
		View tabview3 = View.inflate(context,R.layout.maintabhost_tab, null);
		//设置Tab背景图片
		ImageView tabImage_tab3=(ImageView)tabview3.findViewById(R.id.tabImage);
		tabImage_tab3.setImageResource(R.drawable.warn_tab);
		//设置Tab显示内容
		TextView tabDownTxt_tab3=(TextView)tabview3.findViewById(R.id.tabDownTxt);
		tabDownTxt_tab3.setText(R.string.app_warning); 
		
		Intent warmIntent=new Intent(TrackingTabhostActivity.this,WarmActivity.class);
		warmIntent.putExtra("Type", 1);
		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("warm").setIndicator(tabview3).setContent(warmIntent);
		tabHost.addTab(tabSpec3);

		tabHost.setCurrentTab(0);
		
		//启动定位服务
		Intent locactionIntent = new Intent();
		locactionIntent.setAction("com.baidu.location.f");
		// Limiting the intent to this app's own package lets the service resolve by action alone;
		// recent Android releases refuse startService for an intent that names neither a package
		// nor a component.
		locactionIntent.setPackage("com.peltera.NewestGps2013_Baidu_JM");
		context.startService(locactionIntent);
		
		//启动极光推送服务
		Intent pushIntent = new Intent();
		pushIntent.setAction("cn.jpush.android.service.PushReceiver");
		pushIntent.setPackage("com.peltera.NewestGps2013_Baidu_JM");
		context.startService(pushIntent);
	}
	
}

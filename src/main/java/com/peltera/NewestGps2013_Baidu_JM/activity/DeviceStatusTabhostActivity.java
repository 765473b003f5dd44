/*
 * Shows devices in three tabs, each a HomeActivity started with a StatusType extra of 0, 1 or 2,
 * labeled all, online and offline, under a title bar with search and refresh buttons. The refresh
 * button sends one broadcast action. RefreshReceiver listens for a different action carrying the
 * all, online and outline counts and appends them to the three tab labels.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * 设备状态分类标签页（全部/在线/离线）
 *
 */
public class DeviceStatusTabhostActivity extends TabActivity {
	private TabHost tabHost;
	private ImageView refreshBtn;
	private ImageView searchBtn;
	private TextView deviceListTittleTxt;
    private TextView allText;
    private TextView onlineText;
    private TextView outlineText;
    /**
     * Registered in onCreate for the title-count action. It updates allText, onlineText and
     * outlineText, so it depends on those being bound in the same method.
     */
    private RefreshReceiver refreshReceiver;
    private Resources res;
    /**
     * Last counts received, kept only to build the tab labels and the log line.
     */
    private int all;
    private int online;
    private int outline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicestatustabhost);
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		// This action differs from the one the refresh button sends, so the receiver only reacts
		// to count updates and never to its own refresh requests.
		filter.addAction("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
		//注册该receiver实例到filter上，当有对应“key”的intent Action传到时，调用该receiver实例
		registerReceiver(refreshReceiver, filter);
		tabHost=getTabHost();
        res=getResources();
		
		// These local intents named online and outline hide the int fields of the same names
		// within onCreate.
		Intent alltab=new Intent(this,HomeActivity.class);
		Intent online=new Intent(this,HomeActivity.class);
		Intent outline=new Intent(this,HomeActivity.class);
		
		alltab.putExtra("StatusType", 0);
		online.putExtra("StatusType", 1);
		outline.putExtra("StatusType", 2);		
		
        // Each tab indicator is inflated separately so each tab label is a distinct TextView. The
        // all and offline tabs share the statustabhost_tab layout, and the online tab uses
        // statustabhost_tab_online.
        View view = View.inflate(this,R.layout.statustabhost_tab,null);
        allText= (TextView)view.findViewById(R.id.statustabText);
        allText.setText(R.string.app_all);
		TabSpec t1 = tabHost.newTabSpec("all").setIndicator(view).setContent(alltab);
		tabHost.addTab(t1);
        View viewRight = View.inflate(this,R.layout.statustabhost_tab_online,null);
        onlineText= (TextView)viewRight.findViewById(R.id.statustabText);
        onlineText.setText(R.string.app_online);
		TabSpec t2 =  tabHost.newTabSpec("online").setIndicator(viewRight).setContent(online);  
		tabHost.addTab(t2);
        View viewLeft = View.inflate(this,R.layout.statustabhost_tab,null);
        outlineText= (TextView)viewLeft.findViewById(R.id.statustabText);
        outlineText.setText(R.string.app_offline);
		TabSpec t3 =  tabHost.newTabSpec("offline").setIndicator(viewLeft).setContent(outline); 
		tabHost.addTab(t3);
		// Opens on the "all" tab.
		tabHost.setCurrentTab(0);	

		searchBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setImageResource(R.drawable.title_search);
		refreshBtn = (ImageView) this.findViewById(R.id.main_title_button_right);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setImageResource(R.drawable.title_refresh);
		deviceListTittleTxt = (TextView) this.findViewById(R.id.main_title_textview_center);
		deviceListTittleTxt.setVisibility(View.VISIBLE);
		deviceListTittleTxt.setText(R.string.app_devicelistTittle);

		// 搜索
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						DeviceStatusTabhostActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});
		// 刷新请求数据
		refreshBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
	            Intent refreshIntent = new Intent();    
	            // Sends the refresh request as a broadcast, so this activity never calls the tab
	            // activities directly.
	            refreshIntent.setAction("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome");   
	            sendBroadcast(refreshIntent);
			}
		});
	}
	/**
	 * Copies the three counts from the broadcast extras into the fields and rebuilds each tab
	 * label from its resource text. Repeated broadcasts therefore replace the number instead of
	 * adding another one.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context,Intent intent) {	
			if(intent.getAction().equals("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle")){
				// Bundle.getInt returns 0 for a missing key, so a count left out of the broadcast
				// shows as 0.
				all =  intent.getExtras().getInt("all");
				online =  intent.getExtras().getInt("online");
				outline =  intent.getExtras().getInt("outline");

				// For counts 10, 7 and 3 the labels become the all, online and offline texts
				// followed by " 10", " 7" and " 3".
				allText.setText(res.getText(R.string.app_all)+" "+all);
				onlineText.setText(res.getText(R.string.app_online)+" "+online);
				outlineText.setText(res.getText(R.string.app_offline)+" "+outline);
				Log.i("DeviceStatusTabhostActivityRefreshReceiver","all="+all+"  online="+online+"  outline"+outline);
			}		
		}
	}
}

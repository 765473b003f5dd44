/*
 * Builds a tabbed oil-statistics screen with a custom title bar and a back button that closes it.
 * It adds two tabs, total fuel and monthly fuel, each hosting its own activity and each labelled
 * by a separately inflated copy of the tab layout. The first tab is selected at start.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

public class OilTabhostActivity extends TabActivity{

	private Context context;
	private TabHost tabHost;
	
	private TextView tittleText;
	private ImageView backBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oiltabhost);
		tabHost = this.getTabHost();
		context = this;
		// init must run before the back listener below, because it assigns backBtn.
		init();

		View indicatorUser = View.inflate(context, R.layout.oiltabhost_tab, null);
		// This local variable shadows the tittleText field, so the title text set in init stays
		// unchanged.
		TextView tittleText = (TextView) indicatorUser.findViewById(R.id.tabDownTxt);
		tittleText.setText(R.string.oil_avgFuel);
		
		indicatorUser = View.inflate(context, R.layout.oiltabhost_tab, null);
		
		tittleText = (TextView) indicatorUser.findViewById(R.id.tabDownTxt);
		tittleText.setText(R.string.oil_totalFuel);
		// The tab tag "Devicehistory" is only an identifier; the tab shows TotalFuelActivity.
		TabHost.TabSpec specuser = tabHost.newTabSpec("Devicehistory")
		.setIndicator(indicatorUser)
		.setContent(new Intent(this, TotalFuelActivity.class));
		tabHost.addTab(specuser);
		
		indicatorUser = View.inflate(context, R.layout.oiltabhost_tab, null);
		tittleText = (TextView) indicatorUser.findViewById(R.id.tabDownTxt);
		tittleText.setText(R.string.oil_monthFuel);
		specuser = tabHost.newTabSpec("Diagnostic")
		.setIndicator(indicatorUser)
		.setContent(new Intent(this, MonthStatisActivity.class));
		tabHost.addTab(specuser);

		// 设置默认显示标签项
		tabHost.setCurrentTab(0);
		
		// The back image closes this activity and with it the hosted tab activities.
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void init(){
		tittleText = (TextView)findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_oil);
		tittleText.setVisibility(View.VISIBLE);
		
		backBtn = (ImageView)findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
	}
}

/*
 * Lists thirteen text labels in a plain list and starts an activity when a row is tapped, with a
 * back image in the title bar that finishes the screen. The labels passed to the adapter and the
 * screens array are parallel. A row's position indexes screens directly, so the two must keep the
 * same order and length.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * 更多：追踪页右上角打开的菜单，列出修改密码、帮助和其余无处打开的页面（设备列表、设备详情、诊断、故障列表、
 * 设置、信息推送、报警提醒设置、登录、下发指令集、关于），点击打开对应页面。
 */
public class MoreActivity extends Activity {
	/**
	 * Index i is the screen for label i. For example, row 0 (app_changepassword) starts
	 * ChangePasswordActivity and row 12 (app_about) starts AboutActivity.
	 */
	private final Class<?>[] screens = { ChangePasswordActivity.class, HelpActivity.class,
			DeviceStatusTabhostActivity.class, DeviceDetailActivity.class, DiagnosticActivity.class, FaultListActivity.class, SettingActivity.class,
			InformationPushActivity.class, InformationPushNewActivity.class, JiMiAlarmAlertSettingActivity.class,
			LoginTabhostActivity.class, OrderSetActivity.class, AboutActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newmore);
		TextView title = (TextView) findViewById(R.id.main_title_textview_center);
		title.setText(R.string.app_more);
		title.setVisibility(View.VISIBLE);
		ImageView back = (ImageView) findViewById(R.id.main_title_button_left);
		back.setImageResource(R.drawable.backbaijiantou);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.more_ListView);
		// Some labels are literal strings, not resources. Their positions still line up with
		// screens, for example "下发指令集" at 11 with OrderSetActivity.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.app_changepassword), getString(R.string.app_help),
						getString(R.string.app_devicelistTittle), getString(R.string.app_devicesdetail), getString(R.string.app_diagnostic),
						getString(R.string.app_warmlist), getString(R.string.app_setting), "信息推送开关", "信息推送设置",
						"报警提醒设置", getString(R.string.app_login), "下发指令集", getString(R.string.app_about) }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position comes straight from the adapter. A label added without a class at the
				// same index here would throw ArrayIndexOutOfBoundsException on tap.
				startActivity(new Intent(MoreActivity.this, screens[position]));
			}
		});
	}
}

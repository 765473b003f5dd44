/*
 * Lets the user view and change how often a tracked device uploads its position, on two tabs: GPS
 * intervals and LBS intervals. onResume starts two background fetches of the device's settings,
 * and each one checks the radio button that matches the current GPSTimer or LBSTimer. Tapping a
 * button stores its index in timingLocationInt. The confirm text turns that index into an interval
 * and sends it as command 15 (GPS tab) or 16 (LBS tab). AsyncSendOrder passes its result to
 * AsyncGetResponse, which polls for the device's reply and shows it in a popup, while one progress
 * dialog covers both the fetch and the send.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for all sixteen radio buttons; the tab labels, confirm text and back
 * button use their own anonymous listeners.
 */
public class JiMiGPSLBSUpLoadTimeActivity extends Activity implements
		OnClickListener {
	private ImageView button_Back;
	private TextView confirmText;
	private Context context;
	private PopupWindow popupWindow;
	private ProgressDialog mProgressDialogSend;
	/**
	 * Visible tab: 1 for GPS, 2 for LBS. It starts at 1 and, read again on the worker thread,
	 * picks command 15 or 16 when sending.
	 */
	private int TimeInt = 1;
	private LinearLayout gpsLinearLayout, lbsLinearLayout;
	private TextView gps, lbs, textview_title;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private SharedPreferences globalvariablesp;
	private AsyncSendOrder asyncSendOrder;
	private GetResponseDAL getResponseDAL;
	private AsyncGetResponse asyncGetResponse;
	/**
	 * Holds the index (0-15) of the checked radio button, not an interval, except briefly inside
	 * the confirm handler; -1 means none chosen. Radio taps and both setting fetches write it.
	 */
	private int timingLocationInt = -1;// 上传时间间隔
	private SOSNumberAddDAL sosNumberAddDAL;// SOS设置
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private DeviceSettingModel deviceSetting;
	private AsyncGPSGetDeviceSetting asyncGPSGetDeviceSetting;
	private AsyncLBSGetDeviceSetting asyncLBSGetDeviceSetting;
	/**
	 * Indices 0-6 are the GPS choices and 7-15 the LBS choices; the same index is the key in
	 * radioButtonsMap.
	 */
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;// RadioButton
	/**
	 * Last intervals read from the device settings; they are only logged and used to pick the
	 * button to check.
	 */
	private int GPSTimer, LBSTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the title feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimigpslbsupload);
		this.context = this;
		// Every request reads DeviceID from this store and passes -1 when it is absent.
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
		getDeviceSettingDAL = new GetDeviceSettingDAL();
		getResponseDAL = new GetResponseDAL();
		// The tasks are created up front so onDestroy and the cancel paths always have non-null
		// references; each is replaced by a new instance before it runs, since an AsyncTask
		// executes only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGPSGetDeviceSetting = new AsyncGPSGetDeviceSetting();
		asyncLBSGetDeviceSetting = new AsyncLBSGetDeviceSetting();
		initView();
	}

	private void initView() {

		gps = (TextView) findViewById(R.id.gps);
		gps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches only when not already on the GPS tab. The checked radio and
				// timingLocationInt are left as they are, so confirm relies on its tab check to
				// reject an LBS choice.
				if (TimeInt != 1) {
					gps.setBackgroundColor(context.getResources().getColor(
							R.color.huang));
					gps.setTextColor(context.getResources().getColor(
							R.color.white));
					lbs.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					lbs.setTextColor(context.getResources().getColor(
							R.color.black));
					TimeInt = 1;
					gpsLinearLayout.setVisibility(View.VISIBLE);
					lbsLinearLayout.setVisibility(View.GONE);
				}
			}
		});

		lbs = (TextView) findViewById(R.id.lbs);
		lbs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the GPS handler: highlights lbs, sets TimeInt to 2 and shows the LBS
				// button group.
				if (TimeInt != 2) {
					lbs.setBackgroundColor(context.getResources().getColor(
							R.color.huang));
					lbs.setTextColor(context.getResources()
							.getColor(R.color.white));
					gps.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					gps.setTextColor(context.getResources().getColor(
							R.color.black));
					TimeInt = 2;
					gpsLinearLayout.setVisibility(View.GONE);
					lbsLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		gpsLinearLayout = (LinearLayout) findViewById(R.id.gpsLinearLayout);
		lbsLinearLayout = (LinearLayout) findViewById(R.id.lbsLinearLayout);

		// Order matters: ids radioButton1..7 fill slots 0-6 (GPS) and radioButton11..99 fill 7-15
		// (LBS), and both the confirm switch and the setting fetches depend on this index layout.
		radioButtons = new RadioButton[16];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton) findViewById(R.id.radioButton4);
		radioButtons[4] = (RadioButton) findViewById(R.id.radioButton5);
		radioButtons[5] = (RadioButton) findViewById(R.id.radioButton6);
		radioButtons[6] = (RadioButton) findViewById(R.id.radioButton7);

		radioButtons[7] = (RadioButton) findViewById(R.id.radioButton11);
		radioButtons[8] = (RadioButton) findViewById(R.id.radioButton22);
		radioButtons[9] = (RadioButton) findViewById(R.id.radioButton33);
		radioButtons[10] = (RadioButton) findViewById(R.id.radioButton44);
		radioButtons[11] = (RadioButton) findViewById(R.id.radioButton55);
		radioButtons[12] = (RadioButton) findViewById(R.id.radioButton66);
		radioButtons[13] = (RadioButton) findViewById(R.id.radioButton77);
		radioButtons[14] = (RadioButton) findViewById(R.id.radioButton88);
		radioButtons[15] = (RadioButton) findViewById(R.id.radioButton99);

		radioButtonsMap = new HashMap<Integer, RadioButton>();
		// Keys equal array indices, so onClick's loop from 0 to size-1 reaches every button.
		for (int i = 0; i < radioButtons.length; i++) {
			Log.v("radio", i + "");
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back does not cancel the dialog; back presses go to onKeyListener and onBackPressed
		// instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// Title text comes from the "TitleText" intent extra; every popup is anchored to this
		// view.
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 means no button was tapped and no fetched setting matched a button.
				if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择上传时间间隔!", Toast.LENGTH_SHORT).show();
				} else {

					// Indices 0-6 are the GPS buttons. Choosing one of them while the LBS tab
					// (TimeInt 2) is shown is rejected as "no interval chosen", and so is an LBS
					// index (7-15) while the GPS tab (TimeInt 1) is shown.
					if ((timingLocationInt == 0 && TimeInt == 2)
							|| (timingLocationInt == 1 && TimeInt == 2)
							|| (timingLocationInt == 2 && TimeInt == 2)
							|| (timingLocationInt == 3 && TimeInt == 2)
							|| (timingLocationInt == 4 && TimeInt == 2)
							|| (timingLocationInt == 5 && TimeInt == 2)
							|| (timingLocationInt == 6 && TimeInt == 2)
							|| (timingLocationInt >= 7 && TimeInt == 1)) {
						Log.v("timingLocationInt", timingLocationInt + " "
								+ TimeInt);
						Toast.makeText(context, "请选择上传时间间隔!", Toast.LENGTH_SHORT).show();
					} else {
						Log.v("timingLocationInt", timingLocationInt + " "
								+ TimeInt);
						// 发送后恢复所选按钮的下标
						int selectedIndex = timingLocationInt;
						// Turns the button index into the interval to send; for example, index 11
						// on the LBS tab becomes 5 and goes out with command 16, and index 4 on
						// the GPS tab becomes 60 with command 15.
						switch (timingLocationInt) {// 上传时间间隔
						// 0 - 10 1 - 20 2 - 30 3 - 40 4 - 60 5 - 80 6 - 100 7 - 0 8 - 1
						// 9 - 2 10 - 3 11 - 5 12 - 10 13 - 20 14 - 30 15 - 60
						case 0:// 10
							timingLocationInt = 10;
							break;
						case 1:// 20
							timingLocationInt = 20;
							break;
						case 2:// 30
							timingLocationInt = 30;
							break;
						case 3:// 40
							timingLocationInt = 40;
							break;
						case 4:// 60
							timingLocationInt = 60;
							break;
						case 5:// 80
							timingLocationInt = 80;
							break;
						case 6:// 100
							timingLocationInt = 100;
							break;
						case 7:// 0
							timingLocationInt = 0;
							break;
						case 8:// 1
							timingLocationInt = 1;
							break;
						case 9:// 2
							timingLocationInt = 2;
							break;
						case 10:// 3
							timingLocationInt = 3;
							break;
						case 11:// 5
							timingLocationInt = 5;
							break;
						case 12:// 10
							timingLocationInt = 10;
							break;
						case 13:// 20
							timingLocationInt = 20;
							break;
						case 14:// 30
							timingLocationInt = 30;
							break;
						case 15:// 60
							timingLocationInt = 60;
							break;
						}
						Log.v("timingLocationInt", "---" + timingLocationInt);
						// A new task is needed for each send because one AsyncTask instance cannot
						// execute twice.
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(timingLocationInt);
						// Without this, a GPS choice of index 4 would leave 60 here, and a second
						// confirm would fail the tab check (60 >= 7 on the GPS tab).
						timingLocationInt = selectedIndex;
						// The dialog stays up until AsyncSendOrder or AsyncGetResponse dismisses
						// it at the end of the flow.
						mProgressDialogSend.show();
					}
				}
			}
		});
		button_Back = (ImageView) this.findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows text in a focusable popup centred over the title view. Type 100 hides the cancel
	 * button, and every caller here passes 100. Only confirm has a listener, and it dismisses the
	 * popup; the latest popup is kept in popupWindow.
	 */
	private void NormalpopoFilterMenu(String text, int type) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView text_nomal = (TextView) view.findViewById(R.id.dialog_title);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		if (type == 100) {
			cancle.setVisibility(View.GONE);
		}
		text_nomal.setText(text);
		final PopupWindow popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		popupWindow = popup;
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();

	}

	/**
	 * Sends params[0] as a string, using command 15 on the GPS tab or 16 on the LBS tab, and
	 * returns the DAL's state string. It returns an empty string if TimeInt is neither value.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String responseStatus = "";
			// A new DAL for each run, so its state string belongs to this send only.
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			if (TimeInt == 1) {
				sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp
						.getInt("DeviceID", -1),
						15, params[0] + "", "",
						"");
				responseStatus = sendDeviceCommandDAL.returnStateStr(context);
			}
			if (TimeInt == 2) {
				sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp
						.getInt("DeviceID", -1),
						16, params[0] + "", "",
						"");
				responseStatus = sendDeviceCommandDAL.returnStateStr(context);
			}
			return responseStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Four known failure strings end the flow in a popup, with "Error" shown as a
				// timeout message. Any other result is passed on as the key for polling the
				// device's reply. A null result throws in trim, and the catch shows "Wrong"
				// instead.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					// 判断设备返回状态
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Returns the first non-empty reply, or timeout text when the DAL reports "Error". An
	 * interrupt, such as cancel(true), ends the loop early. If the device never answers, the sleep
	 * also follows the last query, so the wait is 12 × 5 s = about 60 s, and then an empty string
	 * is returned.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String responseStatus = "";
			for (int i = 1; i <= 12; i++) {// 最多查询12次，每次间隔5秒
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				responseStatus = getResponseDAL.returnStateStr(context);
				if (responseStatus.trim().equals("Error")) {
					responseStatus = "网络连接超时....";
					break;
				} else if (responseStatus.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					break;
				}
			}
			return responseStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty reply after all polls shows the nodevicereturn text instead.
				if (result.trim().length() > 0) {
					// 有设备返回
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else {// 没有设备返回
					NormalpopoFilterMenu(
							context.getResources().getString(
									R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Checks the tapped button and unchecks the other fifteen, so after a tap exactly one is
		// checked across both groups, and its index becomes timingLocationInt.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				// 取消其他按钮的选中
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	/** 关闭发送对话框并取消任务 */
	public void dismissDialog() {
		// Does nothing while the activity is finishing, so the dialog and tasks are left to
		// onDestroy.
		if (isFinishing()) {
			return;
		}
		// cancel(true) interrupts AsyncGetResponse's sleep and ends its polling; the two setting
		// fetches are not cancelled here.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returns false in both cases, so the event still goes on to the dialog's default
			// handling after dismissDialog.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
				return false;
			} else
				return false;
		}
	};

	@Override
	public void onBackPressed() {
		// While the dialog is up, back only dismisses it and cancels the send tasks; a second back
		// leaves the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning to the screen fetches and re-checks the device's
		// current intervals. Each fetch dismisses the shared dialog, so the first one to finish
		// closes it.
		asyncGPSGetDeviceSetting = new AsyncGPSGetDeviceSetting();
		asyncGPSGetDeviceSetting.execute();
		asyncLBSGetDeviceSetting = new AsyncLBSGetDeviceSetting();
		asyncLBSGetDeviceSetting.execute();
		mProgressDialogSend.show();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// All four tasks were created in onCreate, so none of these references is null even if a
		// task never ran.
		asyncGPSGetDeviceSetting.cancel(true);
		asyncLBSGetDeviceSetting.cancel(true);
		asyncSendOrder.cancel(true);
		asyncGetResponse.cancel(true);
		super.onDestroy();
	}

	/**
	 * Maps GPSTimer back to a GPS index (10, 20, 30, 40, 60, 80, 100 to 0-6; for example, 60
	 * becomes 4) and checks that button. Any other value leaves timingLocationInt as it was.
	 */
	class AsyncGPSGetDeviceSetting extends AsyncTask<String, Integer, String> {
		// Each fetch keeps its own DAL: the two run together and must not read each other's.
		private GetDeviceSettingDAL getDeviceSettingDAL;

		@Override
		protected String doInBackground(String... params) {
			getDeviceSettingDAL = new GetDeviceSettingDAL();
			// 获取数据
			getDeviceSettingDAL.getGetDeviceSettingData(context,
					globalvariablesp.getInt("DeviceID", -1));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// deviceSetting is shared with the LBS fetch and holds whichever result arrived last.
			deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
			if (deviceSetting != null) {
				GPSTimer = deviceSetting.GPSTimer;
				Log.v("GPSTimer", GPSTimer + "");
				switch (GPSTimer) {
				case 10:
					timingLocationInt = 0;
					break;
				case 20:
					timingLocationInt = 1;
					break;
				case 30:
					timingLocationInt = 2;
					break;
				case 40:
					timingLocationInt = 3;
					break;
				case 60:
					timingLocationInt = 4;
					break;
				case 80:
					timingLocationInt = 5;
					break;
				case 100:
					timingLocationInt = 6;
					break;
				}
				// Both fetches run at once, so this may be an index set by the LBS fetch;
				// whichever fetch finishes last decides the index that confirm will use.
				if (timingLocationInt != -1) {
					radioButtonsMap.get(timingLocationInt).setChecked(true);
				}
				mProgressDialogSend.dismiss();
			} else {
				asyncGPSGetDeviceSetting.cancel(true);
				NormalpopoFilterMenu(context.getResources().getString(
						R.string.Pleasedata), 100);
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Maps LBSTimer 0, 1, 2, 3, 5, 10, 20, 30, 60 to indices 7-15 (for example, 5 becomes 11) and
	 * checks that button. An unlisted value keeps whatever index is already stored.
	 */
	class AsyncLBSGetDeviceSetting extends AsyncTask<String, Integer, String> {
		// Each fetch keeps its own DAL: the two run together and must not read each other's.
		private GetDeviceSettingDAL getDeviceSettingDAL;

		@Override
		protected String doInBackground(String... params) {
			getDeviceSettingDAL = new GetDeviceSettingDAL();
			// 获取数据
			getDeviceSettingDAL.getGetDeviceSettingData(context,
					globalvariablesp.getInt("DeviceID", -1));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
			if (deviceSetting != null) {
				LBSTimer = deviceSetting.LBSTimer;
				Log.v("LBSTimer", LBSTimer + "");
				switch (LBSTimer) {
				case 0:
					timingLocationInt = 7;
					break;
				case 1:
					timingLocationInt = 8;
					break;
				case 2:
					timingLocationInt = 9;
					break;
				case 3:
					timingLocationInt = 10;
					break;
				case 5:
					timingLocationInt = 11;
					break;
				case 10:
					timingLocationInt = 12;
					break;
				case 20:
					timingLocationInt = 13;
					break;
				case 30:
					timingLocationInt = 14;
					break;
				case 60:
					timingLocationInt = 15;
					break;
				}
				mProgressDialogSend.dismiss();
				if (timingLocationInt != -1) {
					// Checks the button without unchecking the GPS one, so after both fetches one
					// button can be checked in each group.
					radioButtonsMap.get(timingLocationInt).setChecked(true);
				}
			} else {
				asyncLBSGetDeviceSetting.cancel(true);
				NormalpopoFilterMenu(context.getResources().getString(
						R.string.Pleasedata), 100);
				mProgressDialogSend.dismiss();
			}
		}
	}
}

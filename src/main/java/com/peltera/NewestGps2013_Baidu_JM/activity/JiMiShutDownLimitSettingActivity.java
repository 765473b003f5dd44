/*
 * Lets the user read and change a device's shutdown-limit setting with two radio buttons. Each
 * resume while solution is still true fetches the device settings in the background and checks the
 * button matching ShutdownSet. Confirm turns the selected index into the opposite device value and
 * sends it as command type 2. The returned string is then polled for a device reply, which is
 * shown in a popup. One progress dialog covers the fetch, send and poll, and timingLocationInt is
 * shared by the radio handler, the fetch and the confirm handler.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the click listener for both radio buttons, so the two behave as one group without a
 * RadioGroup.
 */
public class JiMiShutDownLimitSettingActivity extends Activity implements
		OnClickListener {
	private Context context;
	private ProgressDialog mProgressDialogSend;
	private PopupWindow popupWindow;
	private ImageView button_Back;
	private TextView textview_title;
	private TextView getLimit, confirmText;// 刷新设置
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;

	private SharedPreferences globalvariablesp;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private GetResponseDAL getResponseDAL;// 设备返回信息
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private DeviceSettingModel deviceSetting;
	/**
	 * -1 means nothing is chosen, and confirm refuses to send while it stays -1; 0 is radioButton1
	 * and 1 is radioButton2.
	 */
	private int timingLocationInt = -1;// 选中的单选项序号
	private ScreenListener screenListener;
	/**
	 * Starts true so the first onResume fetches settings; screen-off and user-present events set
	 * it false, after which later resumes skip the fetch.
	 */
	private boolean solution = true;

	/**
	 * Last ShutdownSet read from the device, 0 or 1 in the cases handled below.
	 */
	private int ShutdownSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimishutdownlimitsetting);
		context = this;
		screenListener = new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable", 0);

		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
		getResponseDAL = new GetResponseDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSetting = new AsyncGetDeviceSetting();
		initView();
	}

	private void initView() {
		// The array index doubles as the map key and as the value stored in timingLocationInt.
		radioButtons = new RadioButton[2];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		// Because the dialog is not cancelable, back presses while it shows reach this key
		// listener, which dismisses it and cancels the send and poll tasks.
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		getLimit = (TextView) findViewById(R.id.getLimit);
		getLimit.setVisibility(View.GONE);
		getLimit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the current choice before refetching; the fetched value re-checks a
				// button when AsyncGetDeviceSetting finishes.
				radioButtonsMap.get(timingLocationInt).setChecked(false);
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute();
				mProgressDialogSend.show();
			}
		});
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择是否限制关机!", Toast.LENGTH_SHORT).show();
				} else {
					// 单选项序号与设备的关机设置值相反
					int shutdownSetValue = timingLocationInt;
					// Example: with radioButton1 selected (index 0) the command carries 1; with
					// radioButton2 (index 1) it carries 0.
					switch (timingLocationInt) {
					case 0:
						shutdownSetValue = 1;
						break;
					case 1:
						shutdownSetValue = 0;
						break;
					}
					// An AsyncTask runs only once, so each send needs a new instance.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(shutdownSetValue);
					mProgressDialogSend.show();
				}
			}
		});

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Releases the screen receiver before finishing; onDestroy unregisters it as well.
				screenListener.unregisterListener();
				finish();
			}
		});
	}

	// 普通窗口
	private void NormalpopoFilterMenu(String title, final int i) {
		// Shows a centered modal popup with the given title; i == 100 hides the cancel button,
		// leaving only confirm, which dismisses it. Every caller here passes 100, and each call
		// replaces the popupWindow field.
		LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = layoutinflater.inflate(R.layout.dialog_nomal, null,
				true);
		TextView maintextview = (TextView) menuView
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		if (i == 100) {
			cancle.setVisibility(View.GONE);
		}
		maintextview.setText(title);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// Anchored to the title view only to get a window token; Gravity.CENTER places it in the
		// middle of the screen.
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	@Override
	public void onClick(View v) {
		// Checks the clicked button, unchecks the other and records its index, so exactly one
		// button stays checked.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves further handling of the key to the dialog.
			return false;
		}
	};

	public void dismissDialog() {
		// Skips the dismissal while the activity is finishing.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// cancel(true) interrupts a running poll, which ends its sleep loop; the settings
			// fetch is not cancelled here.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// 屏幕状态
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}

			@Override
			public void onScreenOff() {
				solution = false;
				Log.v("-----", "锁屏");
			}

			@Override
			public void onUserPresent() {
				solution = false;
				Log.v("-----", "解屏");
			}
		});
		// Runs on every resume while solution is still true, so the shown choice is refreshed from
		// the device.
		if (solution) {
			solution = true;
			asyncGetDeviceSetting = new AsyncGetDeviceSetting();
			asyncGetDeviceSetting.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	// 发送关机限制指令
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// The device ID comes from the shared preferences, -1 when none is stored, and the
			// chosen value is passed as a string.
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 2, params[0] + "",
					"", "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These four replies end the flow with a popup, and "Error" is shown as a network
				// timeout. Any other reply is passed on as the key for polling the device's
				// answer.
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
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				// A null result also lands here, since trim throws on null.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	// 获取返回信息
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String returnStr = "";
			// Up to 12 tries with a 5-second sleep after each empty reply, about 60 seconds at
			// most. A non-empty reply ends the loop early, and "Error" is replaced by the timeout
			// text.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				returnStr = getResponseDAL.returnStateStr(context);
				if (returnStr.trim().equals("Error")) {
					returnStr = "网络连接超时....";
					break;
				} else if (returnStr.trim().length() > 0) {
					break;
				} else {
					try {
						// An interrupt, for example from cancel(true), ends polling.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						break;
					}
					continue;
				}
			}
			return returnStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Still empty after every try means the device never answered, so the
				// nodevicereturn string is shown instead.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(context.getResources().getString(
							R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	// 获取设备设置，默认选项
	class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// A new DAL each run; its model is stored in deviceSetting for onPostExecute to
				// read.
				getDeviceSettingDAL = new GetDeviceSettingDAL();
				getDeviceSettingDAL.getGetDeviceSettingData(context,
						globalvariablesp.getInt("DeviceID", -1));
				deviceSetting = getDeviceSettingDAL
						.returnDeviceSettingModel();
			} catch (Exception e) {
				// This result is not read by onPostExecute, so a failed fetch shows up only as a
				// missing or stale deviceSetting.
				return "100";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// If deviceSetting is null the exception is swallowed and the previous selection
				// stays. ShutdownSet 0 selects index 1 and 1 selects index 0; other values leave
				// the index unchanged.
				ShutdownSet = deviceSetting.ShutdownSet;
				Log.v("ShutdownSet", ""+ShutdownSet);
				switch (ShutdownSet) {
				case 0:
					timingLocationInt = 1;
					break;
				case 1:
					timingLocationInt = 0;
					break;
				}
			} catch (Exception e) {
			}
			// Dismissed in every case, including a failed fetch, so the spinner never stays up
			// after this task.
			mProgressDialogSend.dismiss();
			try {
				// With timingLocationInt still -1 the map has no entry, so the call throws, is
				// caught, and no button is checked.
				radioButtonsMap.get(timingLocationInt).setChecked(true);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The title back button may already have released the screen receiver.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

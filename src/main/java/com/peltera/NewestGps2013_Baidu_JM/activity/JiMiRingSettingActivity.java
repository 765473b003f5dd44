/*
 * Lets the user pick one of ten ring tones for the device stored under "DeviceID" in the
 * "globalvariable" preferences and sends the choice as a device command. On resume it fetches the
 * device's settings in the background and checks the radio button that matches the current ring
 * number. Confirm maps the chosen button to a ring number and sends it with AsyncSendOrder. A
 * successful send hands its returned string to AsyncGetResponse, which polls for the device's
 * reply and shows it in a popup. One progress dialog stays up across this chain; each end of the
 * chain dismisses it.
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
import android.view.ViewGroup;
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
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiRingSettingActivity extends Activity implements
		OnClickListener {
	private Context context;
	private DeviceSettingModel deviceSetting;
	/**
	 * Ring number from the last fetched settings; the mapping in AsyncGetDeviceSetting handles
	 * values 1 to 10.
	 */
	private int SelectTinkle;
	private TextView textview_title, getSelectTinkle;
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private ImageView button_Back;
	private SharedPreferences globalvariablesp;
	private ScreenListener screenListener;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private SOSNumberAddDAL sosNumberAddDAL;
	private PopupWindow popupWindow;
	private ProgressDialog mProgressDialogSend;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private TextView confirmText;
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	/**
	 * Index of the checked radio button, 0 to 9, or -1 while none is chosen. The confirm handler
	 * briefly overwrites it with the ring number and then restores it.
	 */
	private int timingLocationInt = -1;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	/**
	 * Starts true. The screen-off and unlock callbacks set it to false, and onResume fetches the
	 * settings only while it is true.
	 */
	private boolean solution = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiringsetting);
		context = this;
		screenListener = new ScreenListener(context);
		globalvariablesp = JiMiRingSettingActivity.this.getSharedPreferences(
				"globalvariable", 0);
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
		// The map keys 0 to 9 match the array positions, so onClick and both ring-number mappings
		// can look buttons up by index.
		radioButtons = new RadioButton[10];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton) findViewById(R.id.radioButton4);
		radioButtons[4] = (RadioButton) findViewById(R.id.radioButton5);
		radioButtons[5] = (RadioButton) findViewById(R.id.radioButton6);
		radioButtons[6] = (RadioButton) findViewById(R.id.radioButton7);
		radioButtons[7] = (RadioButton) findViewById(R.id.radioButton8);
		radioButtons[8] = (RadioButton) findViewById(R.id.radioButton9);
		radioButtons[9] = (RadioButton) findViewById(R.id.radioButton10);
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog is not cancelable, the back key does not close it; the key listener
		// set below routes back to dismissDialog instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) this
				.findViewById(R.id.main_title_textview_center);
		textview_title.setText(this.getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		getSelectTinkle = (TextView) findViewById(R.id.getSelectTinkle);
		getSelectTinkle.setVisibility(View.GONE);
		// This link is hidden. When tapped, it clears the current check, then fetches the settings
		// again, which re-checks the matching button.
		getSelectTinkle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radioButtonsMap.get(timingLocationInt).setChecked(false);
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute(new String[] {});
				mProgressDialogSend.show();
			}
		});

		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择铃声!", Toast.LENGTH_SHORT).show();
				} else {
					int selectedIndex = timingLocationInt;
					// Map the radio button index to the device's ring number
					switch (timingLocationInt) {
					// Indices 0 to 4 map to the odd ring numbers 1 to 9, and indices 5 to 9 map to
					// the even numbers 2 to 10. For example, index 6 sends 4.
					case 0:
						timingLocationInt = 1;
						break;
					case 1:
						timingLocationInt = 3;
						break;
					case 2:
						timingLocationInt = 5;
						break;
					case 3:
						timingLocationInt = 7;
						break;
					case 4:
						timingLocationInt = 9;
						break;
					case 5:
						timingLocationInt = 2;
						break;
					case 6:
						timingLocationInt = 4;
						break;
					case 7:
						timingLocationInt = 6;
						break;
					case 8:
						timingLocationInt = 8;
						break;
					case 9:
						timingLocationInt = 10;
						break;
					}
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(new Integer[] { timingLocationInt });
					// The switch reused the field for the ring number, so the button index is put
					// back. Index 2 is sent as 5, and the field is 2 again afterwards.
					timingLocationInt = selectedIndex;
					mProgressDialogSend.show();
				}

			}
		});
		button_Back = (ImageView) this
				.findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unregistered here; leaving through the system back key unregisters it in onDestroy.
				screenListener.unregisterListener();
				finish();
			}
		});
	}

	/**
	 * Inflates the shared dialog layout and shows Msg centred over the title view. A value of 100
	 * for lol hides the cancel button, and every caller here passes 100. Each call replaces
	 * popupWindow, and the confirm button dismisses the current one.
	 */
	private void NormalpopoFilterMenu(String Msg, int lol) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popabbouta = layoutInflater.inflate(R.layout.dialog_nomal, null,
				true);
		TextView textview_title = (TextView) popabbouta
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) popabbouta.findViewById(R.id.confirm);
		Button cancle = (Button) popabbouta.findViewById(R.id.cancle);
		if (lol == 100) {
			cancle.setVisibility(View.GONE);
		}
		textview_title.setText(Msg);

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(popabbouta,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(this.textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Handles clicks from the ten radio buttons only. It checks the clicked button, unchecks the
	 * other nine and records its index, which keeps exactly one selection.
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == v.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	/**
	 * When the activity is finishing, it does nothing. Otherwise, if the dialog is showing, it
	 * closes it and cancels both tasks with interruption, which also wakes the polling loop out of
	 * its sleep.
	 */
	public void dismissDialog() {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the key event unconsumed.
			return false;
		}
	};

	/**
	 * While a send or fetch is in progress, back only stops it; the activity stays open.
	 */
	public void onBackPressed() {
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The title back button may already have released the screen receiver.
		screenListener.unregisterListener();
		super.onDestroy();
	}

	protected void onResume() {
		// A listener is registered on every resume; the back button and onDestroy release it.
		screenListener.begin(new ScreenStateListener() { // 监听屏幕开关状态

					@Override
					public void onUserPresent() { // 解锁
						solution = false;
						Log.v("-----", "解屏");
					}

					@Override
					public void onScreenOn() { // 开屏
						Log.v("-----", "开屏");
					}

					@Override
					public void onScreenOff() { // 锁屏
						solution = false;
						Log.v("-----", "锁屏");
					}
				});
		// The fetch runs with the progress dialog shown, and AsyncGetDeviceSetting dismisses the
		// dialog when it finishes.
		if (solution) {
			solution = true;
			asyncGetDeviceSetting = new AsyncGetDeviceSetting();
			asyncGetDeviceSetting.execute(new String[] {});
			mProgressDialogSend.show();
			super.onResume();
		} else {
			super.onResume();
		}
	}

	/**
	 * Loads the device settings off the UI thread, then selects the matching button on the UI
	 * thread.
	 */
	class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				getDeviceSettingDAL = new GetDeviceSettingDAL();
				getDeviceSettingDAL.getGetDeviceSettingData(context,
						globalvariablesp.getInt("DeviceID", -1));
				deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
				return null;
			} catch (Exception exc) {
				// onPostExecute ignores the returned value. After a failure it works from whatever
				// deviceSetting already holds.
				return "100";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// This is the inverse of the confirm mapping, so ring number 4 maps back to index 6. A
			// null deviceSetting is caught here, and a ring number outside 1 to 10 leaves
			// timingLocationInt unchanged.
			try {
				SelectTinkle = deviceSetting.SelectTinkle;
				Log.v("SelectTinkle", SelectTinkle + "");
				// Map the device's ring number back to the radio button index
				switch (SelectTinkle) {
				case 1:
					timingLocationInt = 0;
					break;
				case 2:
					timingLocationInt = 5;
					break;
				case 3:
					timingLocationInt = 1;
					break;
				case 4:
					timingLocationInt = 6;
					break;
				case 5:
					timingLocationInt = 2;
					break;
				case 6:
					timingLocationInt = 7;
					break;
				case 7:
					timingLocationInt = 3;
					break;
				case 8:
					timingLocationInt = 8;
					break;
				case 9:
					timingLocationInt = 4;
					break;
				case 10:
					timingLocationInt = 9;
					break;
				}
			} catch (Exception e) {
			}
			mProgressDialogSend.dismiss();
			try {
				// When the index is still -1, the map lookup returns null and the exception is
				// swallowed, so no button is checked.
				radioButtonsMap.get(timingLocationInt).setChecked(true);
			} catch (Exception e) {
			}
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Sends command type 9 with the ring number as text, using -1 when no DeviceID is
			// stored. The returned state string is either a failure text or the value that the
			// polling step uses.
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 9, params[0] + "",
					"", "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Each of the four known failure strings ends the chain with a popup. "Error" is
				// shown as a network timeout message, and the others are shown as returned. Any
				// other result starts the polling.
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
					asyncGetResponse.execute(new String[] { result });
				}
			} catch (Exception ex) {
				// A null result lands here through the trim call and ends the chain with a toast.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String responseString = "";
			// Poll for the device's reply, up to 12 times, 5 seconds apart
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				responseString = getResponseDAL.returnStateStr(context);
				if (responseString.trim().equals("Error")) {
					responseString = "网络连接超时....";
					break;
				} else if (responseString.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);

				} catch (InterruptedException e) {
					break;
				}
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result means the device never replied, so the nodevicereturn string is
				// shown instead.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(
							context.getResources().getString(
									R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception exc) {
				Toast.makeText(context, "Wrong", 2000 + 3000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
}

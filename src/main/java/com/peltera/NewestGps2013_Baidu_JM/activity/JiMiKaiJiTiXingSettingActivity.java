/*
 * Lets the user view and change a tracked device's power-on reminder: an on/off switch held in
 * ClassStatus and a type held in timingLocationInt, picked with two radio buttons. On resume and
 * from the getSosAlarm text, AsyncGetDeviceSettingALL loads the device's settings, splits their
 * PowerOn value into switch and type, and redraws the controls. The confirm text sends command 7
 * with both values through AsyncSendOrder. The key it returns is handed to AsyncGetResponse, which
 * polls until the device answers. One shared progress dialog covers each request, results appear
 * in a one-button popup, and the device ID is read from the "globalvariable" preferences.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingALLDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiKaiJiTiXingSettingActivity extends Activity implements OnClickListener {
	private Context context;
	private SharedPreferences globalvariablesp;

	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL;

	private PopupWindow popupWindow;
	private ProgressDialog mProgressDialogSend;
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	private TextView textview_title, getAlarm,confirmText;
	private ImageView button_Back, openBtn, closeBtn;
	private DeviceSettingALLModel deviceSettingALLModel;
	private ScreenListener screenListener;

	/**
	 * Raw parts of the last PowerOn value. As fields they survive between fetches, so a value that
	 * cannot be split leaves the previous parse in place.
	 */
	private String kaiJiBtn;
	private String kaiJiType;

	/**
	 * -1 while nothing is chosen, 0 for off, 1 for on; it is sent as text as the first command
	 * argument.
	 */
	private int ClassStatus = -1;
	/**
	 * Index of the checked radio button, which is also its key in radioButtonsMap and the type
	 * value sent to the device; -1 while none is chosen.
	 */
	private int timingLocationInt = -1;
	/**
	 * Starts true so the first resume loads the settings. A screen-off or unlock event clears it,
	 * and nothing sets it back to true, so no later resume reloads.
	 */
	private boolean solution = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimikaijitixingsetting);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
		deviceSettingALLModel = new DeviceSettingALLModel();
		getView();
	}

	public void getView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title
				.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unregistered here; leaving through the system back key unregisters it in onDestroy.
				screenListener.unregisterListener();
				finish();
			}
		});
		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The open state is only applied when it is not already selected; the drawable
				// swap marks the chosen side with openbtn.
				if (ClassStatus != 1) {

					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				}

			}
		});
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Close is applied on every tap, with the images swapped the other way round from
				// the open button.
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;

			}
		});
		getAlarm = (TextView) findViewById(R.id.getSosAlarm);
		getAlarm.setVisibility(View.VISIBLE);
		getAlarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// no button is mapped while no type has been chosen yet
				RadioButton checkedButton = radioButtonsMap.get(timingLocationInt);
				if (checkedButton != null) {
					checkedButton.setChecked(false);
				}
				asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
				asyncGetDeviceSettingALL.execute();
				mProgressDialogSend.show();
			}
		});

		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both choices must be made before sending, and the switch is checked first, so a
				// user missing both sees only the switch prompt.
				if (ClassStatus == -1) {
					Toast.makeText(context, "请选择开机提醒开关！", Toast.LENGTH_SHORT)
							.show();
				} else if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择开机提醒类型!", Toast.LENGTH_SHORT)
							.show();
				} else {
					switch (timingLocationInt) {
					case 0:
						timingLocationInt = 0;
						break;
					case 1:
						timingLocationInt = 1;
						break;
					}
					// A fresh task is built for each send because an AsyncTask instance can be
					// executed only once.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(timingLocationInt);

					mProgressDialogSend.show();
				}

			}
		});
		radioButtons = new RadioButton[2];
		radioButtons[0] = (RadioButton) this
				.findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) this
				.findViewById(R.id.radioButton2);

		radioButtonsMap = new HashMap<Integer, RadioButton>();
		// Keys are the array indexes 0 and 1, so onClick and the settings loader can go straight
		// from a type value to its button.
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(JiMiKaiJiTiXingSettingActivity.this);
			radioButtonsMap.put(i, radioButtons[i]);
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// With cancel disabled, the back key is handled by onKeyListener instead of just closing
		// the dialog.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						return;
					}
				});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
	}

	@Override
	public void onClick(View v) {
		// Makes the two buttons act as one exclusive group. For example, tapping radioButton2
		// checks it, unchecks radioButton1 and sets timingLocationInt to 1.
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
	 * Shows a message in a popup centred over the title. Its confirm button closes it; isRefresh
	 * 100, which every caller passes, hides the cancel button.
	 */
	private void NormalpopoFilterMenu(String twoDevice, int isRefresh) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View filterView = mLayoutInflater.inflate(R.layout.dialog_nomal, null,
				true);
		TextView dialog_title = (TextView) filterView
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) filterView.findViewById(R.id.confirm);
		Button cancel = (Button) filterView.findViewById(R.id.cancle);
		if (isRefresh == 100) {
			cancel.setVisibility(View.GONE);
		}
		dialog_title.setText(twoDevice);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});

		// The final true makes the popup focusable, so it takes touches and keys until dismissed.
		popupWindow = new PopupWindow(filterView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();

	}

	/**
	 * Closes the progress dialog and stops the send and poll tasks, unless the activity is already
	 * finishing.
	 */
	public void dismissDialog() {
		if (isFinishing()) {
			return;
		}
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();

			// Both tasks exist from onCreate on. Cancelling with interruption makes a sleeping
			// poller leave its loop, and a cancelled task skips onPostExecute.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		// While a request is showing its dialog, back aborts the request instead of leaving the
		// screen.
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the key to the dialog's own handling after the abort.
			return false;
		}
	};

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Command 7 carries the switch and the type as strings, for example "1" and "0" for on
			// with the first type; a missing DeviceID is sent as -1.
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 7, ClassStatus
							+ "", params[0] + "", "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These four replies end the request at once, with "Error" replaced by a timeout
				// message. Any other reply is taken as a key to poll for the device's answer.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}
					else {
						NormalpopoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}
				} else {
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Polls at most 12 times. A non-empty reply or "Error" ends the loop early. After 12
			// empty replies, with a 5 s pause after each, about 60 s have passed and "" is
			// returned.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				} else if (result.trim().length() > 0) {
					break;
				}
				// An interrupt from dismissDialog's cancel stops polling at once and returns
				// whatever was last read.
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					break;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result means the device never answered within the polling window, so
				// the nodevicereturn string is shown instead.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(
							context.getResources().getString(
									R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		screenListener.begin(new ScreenStateListener() {
			@Override
			public void onUserPresent() {
				// 解锁
				solution = false;
				Log.v("-----", "解屏");
			}

			@Override
			public void onScreenOn() {
				// 亮屏
				Log.v("-----", "开屏");
			}

			@Override
			public void onScreenOff() {
				// 锁屏
				solution = false;
				Log.v("-----", "锁屏");
			}
		});
		// The dialog is shown right after execute; onPostExecute on the main thread cannot run
		// before this call returns.
		if (solution) {
			solution = true;
			asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
			asyncGetDeviceSettingALL.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	class AsyncGetDeviceSettingALL extends
			AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
				getDeviceSettingALLDAL
						.getDeviceSettingALLDAL(context, globalvariablesp
								.getInt("DeviceID", -1));
				return getDeviceSettingALLDAL.returnState();
			} catch (Exception e) {
				// Any exception during the fetch is reported as 100, which onPostExecute shows as
				// a network error toast.
				return 100;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			// 10000 means the settings were fetched and 100 marks a network failure. The progress
			// dialog is closed for every result.
			if (result == 10000) {
				String[] resultArray = new String[0];
				String result1 = "";
				try {
					// Each step is guarded on its own so a missing model or PowerOn value just
					// leaves the later steps with empty or old data. For example, "ON,1" yields
					// kaiJiBtn "ON" and kaiJiType "1".
					deviceSettingALLModel = getDeviceSettingALLDAL
							.returnDeviceSettingALLModel();
				} catch (Exception e) {
				}
				try {
					result1 = deviceSettingALLModel.PowerOn;
				} catch (Exception e) {
				}
				try {
					resultArray = result1.split(",");
				} catch (Exception e) {
				}
				try {
					kaiJiBtn = resultArray[0];
					kaiJiType = resultArray[1];
				} catch (Exception e) {

				}

				// "OFF" selects close, "ON" selects open, and any other value draws both buttons
				// unselected and resets the switch to unchosen.
				if ("OFF".equals(kaiJiBtn)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
				} else if ("ON".equals(kaiJiBtn)) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;

				} else {
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}

				// A type other than "0" or "1" leaves timingLocationInt as it was.
				if ("0".equals(kaiJiType)) {
					timingLocationInt = 0;
				} else if ("1".equals(kaiJiType)) {
					timingLocationInt = 1;
				}
				mProgressDialogSend.dismiss();
				try {
					// Checks the button for the loaded type. When no type is known, the lookup of
					// -1 yields null and the resulting exception is swallowed, leaving both
					// buttons unchecked.
					radioButtonsMap.get(timingLocationInt).setChecked(true);
				} catch (Exception e) {
				}

			} else if (result == 100) {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSend.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The title back button may already have released the screen receiver.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

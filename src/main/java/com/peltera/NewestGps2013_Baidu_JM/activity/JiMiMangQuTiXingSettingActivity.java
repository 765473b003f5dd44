/*
 * Screen for a device's on/off switch and its two-choice type setting: it loads the current
 * values, lets the user change them and sends them back as a device command. On resume, while the
 * solution flag is still true, and on a tap of getAlarm, AsyncGetDeviceSettingALL fetches the
 * settings, splits the BlindZone string on commas into a switch and a type, and sets ClassStatus,
 * timingLocationInt, the switch images and the radio buttons. Confirm runs AsyncSendOrder with
 * both values. Any result that is not a known failure string goes as the argument to
 * AsyncGetResponse, which polls for the device's reply and shows it in a popup. The shared
 * mProgressDialogSend spinner is shown before each task starts and closed in its onPostExecute, or
 * by the back key.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingALLDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: JiMiMangQuTiXingSettingActivity
 * @Description: 盲区提醒设置：开关及类型
 * @action GetDeviceSettingAll, GetResponse, SendDeviceCommand
 * 
 */
public class JiMiMangQuTiXingSettingActivity extends Activity implements
		OnClickListener {

	private TextView textview_title;
	private ImageView button_Back;
	private Context context;
	private ImageView openBtn; // 开
	private ImageView closeBtn;// 关
	private String mangQuBtn; // 开关状态
	private String mangQuType; // 类型
	private TextView getAlarm, confirmText;
	/**
	 * Both radio buttons sit in this array and in radioButtonsMap under the same indexes 0 and 1;
	 * onClick keeps them mutually exclusive by hand.
	 */
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap; // 选择列表
	/**
	 * timingLocationInt holds the selected type index, or -1 when none is chosen. ClassStatus is 1
	 * for on, 0 for off and -1 when the switch state is unknown or unset.
	 */
	private int timingLocationInt = -1, ClassStatus = -1; // 选择序号 // 开关
	private ProgressDialog mProgressDialogSend;
	private SharedPreferences globalvariablesp;// 全局变量
	private SendDeviceCommandDAL sendDeviceCommandDAL; // 发送指令
	private GetResponseDAL getResponseDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private PopupWindow popupWindow;
	private ScreenListener screenListener;
	/**
	 * Cleared by the screen-off and user-present callbacks and never set back to true, so after
	 * the first lock or unlock onResume stops refetching the settings.
	 */
	private boolean solution = true; // 后台
	
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;// 获取设备子设置参数
	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL; // 获取
	private DeviceSettingALLModel deviceSettingALLModel;
	
	/**
	 * Closes the spinner and cancels the send and response tasks on a back key press. Returning
	 * false leaves the event unconsumed.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimimangqutixingsetting);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",
				android.content.Context.MODE_PRIVATE);
		screenListener = new ScreenListener(context);
		// Every DAL and task object is created before getView, so dismissDialog can call cancel on
		// tasks that have never run without touching null fields.
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL(); // 盲区设置获取
		deviceSettingALLModel = new DeviceSettingALLModel();
		getView();
	}

	public void getView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// The title text comes from the launching intent's TitleText extra.
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Releases the screen receiver before finishing. onDestroy releases it again.
				screenListener.unregisterListener();
				finish();
			}
		});

		openBtn = (ImageView) findViewById(R.id.openBtn); // 开
		openBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping "on" while it is already on does nothing. Otherwise setClick clears both
				// radios, and the stored type is checked again. With timingLocationInt -1 the map
				// returns null, and the exception is swallowed.
				if (ClassStatus != 1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					setClick(true);
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {

					}
				}
			}
		});

		closeBtn = (ImageView) findViewById(R.id.closeBtn); // 关
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
				// Turning the switch off defaults the type to 0 when none was chosen, so confirm
				// can still send a complete command. The radios are then disabled and unchecked.
				if (timingLocationInt == -1) {
					timingLocationInt = 0;
				}
				setClick(false);
			}
		});

		getAlarm = (TextView) findViewById(R.id.getSosAlarm);
		try {
			// Only the DeviceType extra "GT350" hides the refresh link. Every other value,
			// including a missing extra, shows it.
			if ("GT350".equals(this.getIntent().getStringExtra("DeviceType"))) {
				getAlarm.setVisibility(View.GONE);
			} else {
				getAlarm.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			getAlarm.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}

		getAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecks the current choice before refetching. A new task instance is needed
				// because an AsyncTask can be executed only once.
				RadioButton selected = radioButtonsMap.get(timingLocationInt);
				if (selected != null) {
					selected.setChecked(false);
				}
				asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
				asyncGetDeviceSettingALL.execute();
				mProgressDialogSend.show();
			}
		});

		confirmText = (TextView) findViewById(R.id.confirmText); // 确定
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation order: switch state first, then type. The send starts only when both
				// are set.
				if (ClassStatus == -1) { // ClassStatus=0:关 1:开
					Toast.makeText(context, "请选择盲区提醒开关！",
							Toast.LENGTH_SHORT).show();
				} else if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择盲区提醒类型!",
							Toast.LENGTH_SHORT).show();
				} else {
					// For 0 and 1 the switch keeps the value unchanged. Any other value passes
					// through as it is.
					switch (timingLocationInt) { // timingLocationInt:盲区提醒类型
					case 0:
						timingLocationInt = 0;
						break;
					case 1:
						timingLocationInt = 1;
						break;
					}

					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(timingLocationInt);
					mProgressDialogSend.show();
				}
			}
		});

		// The two radio buttons are clicked through this activity's onClick, which gives them
		// single-choice behaviour.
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
		// Not cancelable, so back presses reach only onKeyListener and onBackPressed, which close
		// it through dismissDialog.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
					}
				});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
	}

	// 开关
	private void setClick(boolean true1) {
		// The loop bound is the map size, which equals the array length of 2. Disabling or
		// enabling a radio always clears its check too.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			radioButtons[i].setClickable(true1);
			radioButtons[i].setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Marks the tapped radio and records its index, and unchecks the other. Example: tapping
		// radioButton2 matches i=1, so timingLocationInt becomes 1 and radioButton1 is unchecked.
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
	 * @Title: NormalpopoFilterMenu
	 * @Description: dialog
	 * @param str
	 * @param flag
	 * @return void
	 */
	private void NormalpopoFilterMenu(String str, int flag) {
		// Shows str in a focusable popup centred on the title's window, and the confirm button
		// dismisses it. Flag 100 hides the cancel button, and every caller here passes 100. The
		// popupWindow field is replaced on each call.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		final View showView = inflater.inflate(R.layout.dialog_nomal, null,
				true);
		TextView dialog_title = (TextView) showView
				.findViewById(R.id.dialog_title);
		Button confirm_button = (Button) showView.findViewById(R.id.confirm);
		Button cancleButton = (Button) showView.findViewById(R.id.cancle);
		if (flag == 100) {
			cancleButton.setVisibility(View.GONE);
		}
		dialog_title.setText(str);

		confirm_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		/** 创建一个PopupWindow对象 */
		popupWindow = new PopupWindow(showView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	public void dismissDialog() {
		// Does nothing once the activity is finishing. Otherwise the tasks are cancelled only
		// while the spinner is showing.
		if (isFinishing())
			return;
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		// While a request is pending, back closes the spinner and cancels the work instead of
		// leaving the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// The screen listener is started on every resume.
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
		if (solution) {
			solution = true;
			asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
			asyncGetDeviceSettingALL.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	/**
	 * Sends code 6 for the DeviceID stored in preferences, or -1 when absent, with ClassStatus and
	 * the type as strings. Example: switch on with type 1 sends "1" and "1". ClassStatus is read
	 * on the worker thread when the task runs.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 6, ClassStatus
							+ "", params[0] + "", "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These strings end the flow with a popup. "Error" becomes a timeout message,
				// "1999" a queued-command notice, and the rest are shown as they are.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")
						|| result.trim().equals("1999")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else if (result.trim().equals("1999")) {
						NormalpopoFilterMenu("指令已经存入下发队列", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					// Any other result is passed on as the argument for polling the device's
					// reply.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception ex) {
				// Catches failures such as a null result, so the spinner never stays open.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}

	}

	/**
	 * Polls up to 12 times and sleeps 5000 ms after each empty reply, so it can wait about 60
	 * seconds plus request time. "Error" becomes a timeout text, and any non-empty reply ends the
	 * loop. An interrupt, which cancel(true) raises during sleep, stops it.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				} else if (result.trim().length() > 0)
					break;
				else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result after all attempts shows the nodevicereturn string instead.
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

	/**
	 * Returns the DAL's state code, or 100 if the request throws.
	 */
	class AsyncGetDeviceSettingALL extends
			AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			try {
				getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
				getDeviceSettingALLDAL.getDeviceSettingALLDAL(context,
						globalvariablesp.getInt("DeviceID", -1));
				return getDeviceSettingALLDAL.returnState();
			} catch (Exception ex) {
				return 100;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only 10000 counts as success. The dialog shown by the caller is closed for every
			// result.
			if (result.intValue() == 10000) {
				// Each parsing step has its own try, so a missing model, a null BlindZone or a
				// one-element split leaves the earlier values. mangQuBtn and mangQuType are fields
				// and are not reset. Example: "ON,1" gives switch "ON" and type "1", so
				// timingLocationInt becomes 1, ClassStatus becomes 1 and radioButton2 is checked.
				String BlindZone = "";
				String[] blindZoneS = new String[] {};
				try {
					deviceSettingALLModel = getDeviceSettingALLDAL
							.returnDeviceSettingALLModel();
				} catch (Exception ex) {
				}

				try {
					BlindZone = deviceSettingALLModel.BlindZone;
				} catch (Exception ex) {
					
				}
				
				try {
					blindZoneS = BlindZone.split(",");
				} catch (Exception ex) {
					
				}
				
				try {
					mangQuBtn = blindZoneS[0];
					mangQuType = blindZoneS[1];
				} catch (Exception ex) {
					
				}
				
				// A type other than "0" or "1" leaves timingLocationInt as it was.
				if ("0".equals(mangQuType)) {
					timingLocationInt = 0;
				} else if ("1".equals(mangQuType)) {
					timingLocationInt = 1;
				}

				// An "OFF" switch disables and clears both radios, matching a manual tap on
				// closeBtn.
				if ("OFF".equals(mangQuBtn)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
					setClick(false);
				} else if ("ON".equals(mangQuBtn)) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;

					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception ex) {
						
					}
				} else { // 开关状态未知
					// For an unknown switch both images show the off state, and ClassStatus -1
					// makes confirm ask for a choice.
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}
				
				mProgressDialogSend.dismiss();
			} else if (result.intValue() == 100) {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			// Covers the results that are neither 10000 nor 100, which get no message.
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

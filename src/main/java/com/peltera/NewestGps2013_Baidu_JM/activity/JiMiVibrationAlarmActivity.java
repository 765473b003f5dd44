/*
 * Lets the user switch a device's vibration alarm on or off, pick one of three report modes, send
 * that choice as a device command and read the device's reply. On resume, while the solution flag
 * is still true, a background task loads the device's current setting and sets the switch images
 * and radio buttons from it. Confirm starts AsyncSendOrder, whose result either ends in a popup or
 * starts AsyncGetResponse, which polls for the reply. All three tasks share one progress dialog.
 * ClassStatus and timingLocationInt carry the current choice between these steps.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.ActionBar;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiVibrationAlarmActivity extends Activity implements
		OnClickListener {
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	private String vibrationAlarmType = "";
	private String vibrationAlarmModel = "";
	private ImageView openBtn, closeBtn;
	/**
	 * Operation type: -1 means nothing loaded or chosen, 0 off, 1 on; it is sent as the first
	 * command parameter and confirm refuses to send while it is -1.
	 */
	private int ClassStatus = -1;
	private Context context;

	/**
	 * Index of the chosen radio button (0 to 2) or -1 when none is chosen; it is the key into
	 * radioButtonsMap and the second command parameter.
	 */
	private int timingLocationInt = -1;

	private TextView confirmText;
	private ImageView button_Back;
	// 储存在偏好中的值
	private SharedPreferences globalvariablesp;
	// 下发指令的变量
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	private PopupWindow popupWindow;
	// 显示提示的部分
	private ProgressDialog mProgressDialogSend;
	private TextView textview_title;
	// 监听屏幕变化的量
	private ScreenListener screenListener;
	/**
	 * Starts true and is set false by a screen-off or unlock event; nothing sets it back to true,
	 * so once cleared, later resumes no longer reload the device state.
	 */
	private boolean solution = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉自带的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// 设置对应的xml文件
		setContentView(R.layout.jimivibrationalarm_view);
		super.onCreate(savedInstanceState);
		// 将上下文设为当前
		context = this;
		// 获得偏好
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// 监听屏幕是否锁屏,得到结果
		screenListener = new ScreenListener(context);
		// 定指令下发类
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		// 返回结果类
		getResponseDAL = new GetResponseDAL();
		// 获得最新状态返回结果类
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
		// 指令下发的异步线程类
		asyncSendOrder = new AsyncSendOrder();
		// 返回结果的异步线程类
		asyncGetResponse = new AsyncGetResponse();
		// 获得最新状态返回结果类
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
		// 初始化各个组件
		getView();
	}

	private void getView() {
		// 得到震动的开关按钮
		openBtn = (ImageView) findViewById(R.id.openBtn);
		// Acts only when the switch is not already on, so a repeated tap does not clear the
		// current mode choice.
		openBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (ClassStatus != 1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					// setClick(true) re-enables and unchecks all three buttons, then the
					// previously chosen index is checked again; with -1 the map returns null and
					// the resulting exception is swallowed.
					setClick(true);
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception ex) {
					}
				}
			}
		});
		// 得到关闭震动的按钮
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		// Turning the alarm off disables the mode buttons, and an unset mode defaults to 0 so
		// confirm can still send without a mode choice.
		closeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
				if (timingLocationInt == -1) {
					timingLocationInt = 0;
				}
				setClick(false);
			}
		});
		// 显示震动参数的按钮
		radioButtons = new RadioButton[3];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);

		// Maps index i to button i so onClick and the state loader can find a button by its mode
		// index.
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		// 显示下发指令时的进度条
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending)); 
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog is not cancelable, the back key is handled by onKeyListener below,
		// which dismisses it and cancels the send and poll tasks.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		// 得到上方的名称文字
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// The title comes from the "TitleText" extra of the launching intent.
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		// 返回按钮
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Releases the screen receiver before finishing; onDestroy unregisters it again.
				screenListener.unregisterListener();
				finish();	
			}
		});
		// 确定按钮
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks the operation type first and then the mode; each missing choice shows a
				// toast and nothing is sent.
				if (ClassStatus == -1) {
					Toast.makeText(context, "请选择操作类型!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (timingLocationInt == -1) {
						Toast.makeText(context, "请选择上报方式!",
								Toast.LENGTH_SHORT).show();
					} else {
						switch (timingLocationInt) {
						case 0:
							timingLocationInt = 0;
							break;
						case 1:
							timingLocationInt = 1;
							break;
						case 2:
							timingLocationInt = 2;
							break;
						default:
							break;
						}
						// A fresh task is created for each send because an AsyncTask instance can
						// execute only once.
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(timingLocationInt);
						mProgressDialogSend.show();
					}
				}
			}
		});
	}

	/**
	 * Enables or disables the three mode buttons and unchecks all of them; the map size is the
	 * same 3 as the array length.
	 */
	private void setClick(boolean change) {
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			radioButtons[i].setClickable(change);
			radioButtons[i].setChecked(false);
		}
	}

	/**
	 * Keeps the three radio buttons mutually exclusive by hand: the tapped one is checked, the
	 * others unchecked, and its index is stored, e.g. tapping radioButton3 sets timingLocationInt
	 * to 2.
	 */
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
	 * Asks for the latest command state with the fixed code 0x55 for the DeviceID kept in
	 * preferences, or -1 when none is stored.
	 */
	class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// 初始化类
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context,
					globalvariablesp.getInt("DeviceID", -1), 0x55);
			return getDeviceCommandByNewAllDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result) {
			// A state of 100 counts as success; any other state only shows a timeout toast.
			if (result == 100) {
				String vibrationAlarmResult = "";
				// If the fetch or split fails, the array stays empty, both index reads throw and
				// are caught, and the type and model keep their earlier values.
				String[] vibrationAlarmStr = new String[0];  
				try {
					vibrationAlarmResult = getDeviceCommandByNewAllDAL
							.returnDeviceCommandBy306DInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The reply is expected as "type,model", e.g. "1,0" turns the switch on and
					// checks the first mode button.
					vibrationAlarmStr = vibrationAlarmResult.split(",");// 拆分返回的数据
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					vibrationAlarmType = vibrationAlarmStr[0];
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					vibrationAlarmModel = vibrationAlarmStr[1];
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Only models "0" and "1" set an index; any other model leaves timingLocationInt
				// unchanged.
				if ("0".equals(vibrationAlarmModel)) {
					timingLocationInt = 0;
				} else if ("1".equals(vibrationAlarmModel)) {
					timingLocationInt = 1;
				}

				if ("0".equals(vibrationAlarmType)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
					setClick(false);
				} else if ("1".equals(vibrationAlarmType)) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception ex) {
					}
				} else {
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}
			} else {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// Closes the dialog shown by onResume whether or not the fetch succeeded.
			mProgressDialogSend.dismiss();
		}
	}

	/**
	 * Polls for the reply to the key returned by the send, up to 12 times with 5 seconds between
	 * tries, so about 60 seconds at most. "Error" becomes a timeout message, any non-empty text
	 * ends the loop, and an interrupt from cancel(true) stops it early. The result is the last
	 * string read and may be empty.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			String strResult = "";
			for (int icount = 1; icount <= 12; icount++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				strResult = getResponseDAL.returnStateStr(context);
				if (strResult.trim().equals("Error")) {
					strResult = "网络连接超时....";
					break;
				} else if (strResult.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
						break;
					}
				}
			}
			return strResult;
		}  
		protected void onPostExecute(String result) {
				try {
					// An empty result means the device never answered, so the resource text for
					// that case is shown instead.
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
	 * Sends command code 0x14 with ClassStatus and the mode index as strings, e.g. on with the
	 * third mode sends "1" and "2".
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1), 0x14, ClassStatus + "", "" + params[0], "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}
		protected void onPostExecute(String result) {
			try {
				// The listed failure texts and "1999" end the flow with a popup: "Error" is shown
				// as a timeout, "1999" as a queued command, and the others as they are. Any other
				// result is taken as the key to poll for the reply.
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
	 * Shows a one-button popup with the given text; a seconds value of 100 hides the cancel
	 * button, and every caller here passes 100.
	 */
	private void NormalpopoFilterMenu(String text, int seconds) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mLayoutInflater.inflate(R.layout.dialog_nomal, null,
				true);
		TextView dialog_title = (TextView) layout
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancle = (Button) layout.findViewById(R.id.cancle);
		if (seconds == 100) {
			cancle.setVisibility(View.GONE);
		}
		dialog_title.setText(text);
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Dismisses whatever popup popupWindow holds at the time of the tap, which is the
				// most recently created one.
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(layout, ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, true);
		// The title view only supplies the window to attach to; the popup is centred on the
		// screen.
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	// 按返回键时关闭进度框
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Only the key-down of back is handled; returning false leaves the event unconsumed.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				dismissDialog();
			}
			return false;
		}
	};

	/**
	 * Does nothing while the activity is finishing; otherwise closes the dialog and cancels the
	 * send and poll tasks, while the state-loading task is left running.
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

	@Override
	public void onBackPressed() {
		// With the dialog showing, back only closes the dialog and stops the tasks; otherwise the
		// activity finishes as usual.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onResume() {
		// 判断屏幕是否再次开启
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			
			@Override
			public void onUserPresent() {
				solution = false;
				Log.v("-----", "解屏");
			}
			
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}
			
			@Override
			public void onScreenOff() {
				solution = false;
				Log.v("-----", "锁屏");
			}
		});	
		// 执行下方操作
		if(solution == true){
			solution = true;
			asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			asyncGetDeviceCommandByNewAll.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The title back button may already have released the screen receiver.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

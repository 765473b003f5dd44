/*
 * Lets the user read and change a device's speed alarm: whether it is on or off, which of two
 * alert modes to use, a time range and a speed threshold. Each time the activity resumes, until a
 * screen-off or unlock event is seen, it queries the device's current setting (command 53) and
 * fills in the controls. On confirm it sends command 14. A returned command key is then polled
 * until the device answers, and the answer is shown in a popup. `ClassStatus` and
 * `timingLocationInt` are the state that the buttons, the radio group, the validation and the send
 * task all share; `mProgressDialogSend` blocks input while any request runs.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.peltera.NewestGps2013_Baidu_JM.util.ToolClass;

import java.util.HashMap;
import java.util.Map;

public class JiMiSpeedAlarmActivity extends Activity implements OnClickListener {
	private ImageView button_Back;
	private TextView textview_title;
	private Context context;

	private SharedPreferences globalvariablesp;

	private PopupWindow popupWindow;// 选择菜单
	private EditText timeEditText,kilometerEditText;
	private TextView confirmText;
	private Map<Integer, RadioButton> radioButtonsMap;
	private RadioButton[] radioButtons;
	/**
	 * Filled from the comma-separated setting text read back from the device; each field keeps its
	 * old value if that text has too few parts.
	 */
	private String speedAlramType="",speedAlramTime="",speedAlramSpeed="",speedAlramModel="";
	private ImageView closeBtn,openBtn;
	/**
	 * -1 means no on/off choice yet, 1 means on, 0 means off; the confirm handler refuses to send
	 * while it is -1.
	 */
	private int ClassStatus =-1;
	/**
	 * Index of the checked radio button (0 or 1) and the alert mode sent to the device, or -1
	 * while none is chosen.
	 */
	private int timingLocationInt = -1;

	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;

	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;

	private ProgressDialog mProgressDialogSend;
	private ScreenListener screenListener;// 监听屏幕是否锁屏
	/**
	 * Starts true and is only ever set false, by the screen-off and unlock callbacks, so after a
	 * lock the resume no longer re-queries the device.
	 */
	private boolean solution = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimispeedalarm_view);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",
				Activity.MODE_PRIVATE);

		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();

		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();

		getView();
	}

	private void getView() {
		textview_title = (TextView) this.findViewById(R.id.main_title_textview_center);
		textview_title.setText(this.getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unregisters the screen listener before finishing. Other exits release it in
				// onDestroy.
				screenListener.unregisterListener();
				JiMiSpeedAlarmActivity.this.finish();
			}
		});

		openBtn = (ImageView) this.findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored when already on so a repeat tap does not clear the chosen mode; setClick
				// unchecks every radio, and the saved index is then re-checked.
				if (ClassStatus !=1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus =1;
					setClick(true);
					try {
						// With no mode chosen yet the map lookup for -1 returns null, and the
						// resulting exception is swallowed, leaving all radios unchecked.
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {	}
				}
			};
		});
		closeBtn = (ImageView) this.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus =0;
				// Turning the alarm off needs no mode from the user, so index 0 is filled in to
				// get past the mode check in the confirm handler.
				if (timingLocationInt == -1) {
					timingLocationInt = 0;
				}
				setClick(false);
			};
		});

		timeEditText = (EditText) this.findViewById(R.id.timeEditText);
		kilometerEditText = (EditText) this.findViewById(R.id.kilometerEditText);

		confirmText = (TextView) this.findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: on/off chosen, mode chosen, and then, only when turning on,
				// both fields non-empty, time within 5..600 and speed within 1..255 (for example
				// 30 and 80 pass, 3 or 300 are rejected).
				if (ClassStatus == -1) {
					Toast.makeText(context, "请选择操作类型！", Toast.LENGTH_SHORT).show();
				}else if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择报警提醒类型!", Toast.LENGTH_SHORT).show();
				}else{
					switch (timingLocationInt) {
					case 0:
						timingLocationInt = 0;
						break;
					case 1:
						timingLocationInt = 1;
						break;
					default:
						break;
					}
					if (ClassStatus == 1) {
						if ("".equals(timeEditText.getText().toString().trim())) {
							Toast.makeText(context, "请填写时间范围！", Toast.LENGTH_SHORT).show();
						}else if ("".equals(kilometerEditText.getText().toString().trim())) {
							Toast.makeText(context, "请填写超速门限范围！", Toast.LENGTH_SHORT).show();
						}else if (ToolClass.parseNumber(timeEditText.getText().toString().trim()) >= 5
								&& ToolClass.parseNumber(timeEditText.getText().toString().trim()) <= 600) {
							if (ToolClass.parseNumber(kilometerEditText.getText().toString().trim()) >= 1
									&& ToolClass.parseNumber(kilometerEditText.getText().toString().trim() )<= 255) {
								// A fresh task is made for each send because an AsyncTask instance
								// can be executed only once.
								asyncSendOrder = new AsyncSendOrder();
								asyncSendOrder.execute(timingLocationInt);
								mProgressDialogSend.show();									
							}else {
								Toast.makeText(context, "请填写正确的数值", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(context, "请填写正确的数值", Toast.LENGTH_SHORT).show();
						}
					}else {
						// Turning off skips the field checks; whatever the fields hold, even empty
						// text, is still sent.
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(timingLocationInt);
						mProgressDialogSend.show();		
					}
				}
			}
		});
		radioButtons = new RadioButton[2];
		radioButtons[0] = (RadioButton) this.findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) this.findViewById(R.id.radioButton2);
		// Maps each index to its button so onClick and setClick can turn a clicked view back into
		// the mode number.
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int j = 0; j < radioButtons.length; j++) {
			radioButtons[j].setOnClickListener(this);
			radioButtonsMap.put(j, radioButtons[j]);
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so Back does not close it by itself; the key listener and onBackPressed
		// close it through dismissDialog, which also cancels the send and poll tasks.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface pDialog) {
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
	}

	/**
	 * Enables or disables both radios and always unchecks them, so callers that want a selection
	 * must re-check it afterwards.
	 */
	private void setClick(boolean flag){
		for (int i = 0;i<radioButtonsMap.size();i++){
			radioButtons[i].setClickable(flag);
			radioButtons[i].setChecked(false);
		}
	}
	/**
	 * 选择报警提醒类型
	 */
	public void onClick(View view) {
		// Keeps the two radios mutually exclusive by hand and records the clicked one's index as
		// the alert mode.
		for (int i = 0;i<radioButtonsMap.size();i++){
			if (radioButtonsMap.get(i).getId() == view.getId()){
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			}else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	private void NormalpopoFilterMenu(String contant, int clos) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popuView = inflater.inflate(R.layout.dialog_nomal, null,true);
		TextView dialog_title = (TextView) popuView.findViewById(R.id.dialog_title);
		Button confirmBtn = (Button) popuView.findViewById(R.id.confirm);
		Button cancleBtn = (Button)popuView.findViewById(R.id.cancle);
		// Every caller here passes 100, so only the confirm button shows; it just closes the
		// popup.
		if (clos == 100) {
			cancleBtn.setVisibility(View.GONE);
		}
		dialog_title.setText(contant);
		// 监听事件
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Focusable popup centred on the title view; the field keeps the latest one so its confirm
		// button can dismiss it.
		popupWindow = new PopupWindow(popuView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		// 显示窗口
		popupWindow.showAtLocation(textview_title,Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
		popupWindow.update();
	}

	public void dismissDialog() {
		// Skipped while finishing, so closing the screen does not touch the dialog or tasks.
		if (isFinishing())
			return;
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// cancel(true) interrupts the poll task's sleep, which ends its loop at once instead
			// of waiting out the remaining attempts.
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

	private OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface pDialog, int pKeyCode,
				KeyEvent pKeyEvent) {
			if (pKeyCode == KeyEvent.KEYCODE_BACK
					&& pKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returns false so the key is not consumed; since the dialog is not cancelable, the
			// dismissal comes only from dismissDialog.
			return false;
		}
	};
	@Override
    protected void onResume() {
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onUserPresent() {
				solution = false;
				Log.v("-----","解屏");
			}
			@Override
			public void onScreenOn() {
				Log.v("-----","开屏");
			}
			@Override
			public void onScreenOff() {
				solution = false;
				Log.v("-----","锁屏");
			}

		});
		// Runs the settings query and shows the spinner on each resume while the flag is still
		// true; the query's onPostExecute closes the spinner.
		if (solution) {
			solution = true;
			asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			asyncGetDeviceCommandByNewAll.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
    }
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends device ID from preferences (-1 if unset), command 14, on/off status, mode
			// index and "time,speed"; for example on, mode 1, 30 and 80 give "1", "1", "30,80",
			// while off with empty fields gives ",".
			sendDeviceCommandDAL.sendDeviceCommand(context,globalvariablesp.getInt("DeviceID",-1),14,ClassStatus+"",params[0]+"",timeEditText.getText().toString().trim()+","+kilometerEditText.getText().toString().trim());
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These texts are final outcomes shown directly in the popup ("Error" becomes the
				// timeout message, "1999" the queued message); any other text is taken as the key
				// to poll for the device's reply.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回") || result.trim().equals("Error") || result.trim().equals("1999")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}else if (result.trim().equals("1999")) {
						NormalpopoFilterMenu("指令已经存入下发队列", 100);
						mProgressDialogSend.dismiss();
					}else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				}else {
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception ex) {
				// Catches a null result or any popup failure so the spinner is still dismissed.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String getResponse = "";
			// Makes up to 12 attempts; an empty reply sleeps 5 seconds before retrying, so the
			// wait can reach about 60 seconds before giving up with an empty string.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context,params[0]);
				getResponse = getResponseDAL.returnStateStr(context);
				// A network error ends polling at once and is turned into the timeout text.
				if (getResponse.trim().equals("Error")) {
					getResponse = "网络连接超时....";
					break;
				}else if (getResponse.trim().length() > 0) {
					break;
				}else{
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// An interrupt comes from cancel(true) in dismissDialog and stops polling.
						break;
					}
				}
			}
			return getResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result means every attempt came back empty, and the "no device return"
				// resource text is shown instead.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				}else {					
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception ex) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			// Queries command 53 for the stored device; a state of 100 is treated as success and
			// anything else shows the timeout toast.
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context, globalvariablesp.getInt("DeviceID",-1),53);
			return getDeviceCommandByNewAllDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result) {
			if (result == 100) {
				String info = "";
				String[] value = { };
				try {
					info = getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Expected order is type, mode, time, speed; for example "1,0,30,80" gives on,
					// mode 0, 30 and 80, and each part is read in its own try so a short list
					// keeps the earlier values.
					value = info.split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					speedAlramType = value[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					speedAlramModel = value[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					speedAlramTime = value[2];
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					speedAlramSpeed = value[3];
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any mode other than "0" or "1" leaves the previous index, which may still be -1.
				if ("0".equals(speedAlramModel)) {
					timingLocationInt = 0;
				}else if ("1".equals(speedAlramModel)) {
					timingLocationInt = 1;
				}
				
				// Type "0" shows off and disables the radios, "1" shows on and re-checks the saved
				// mode, and anything else shows neither button active and resets to -1 so confirm
				// asks for a choice.
				if ("0".equals(speedAlramType)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus=0;
					setClick(false);
				}else if ("1".equals(speedAlramType)) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus=1;
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {	}
				}else{
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus=-1;
				}
				
				// Time and speed are shown only for an active alarm; otherwise the fields are
				// cleared.
				try {
					if (ClassStatus == 1) {
						timeEditText.setText(speedAlramTime);
					}else {
						timeEditText.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (ClassStatus == 1) {
						kilometerEditText.setText(speedAlramSpeed);		
					}else {
						kilometerEditText.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// Closes the spinner on every outcome, since onResume showed it before starting this
			// query.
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

/*
 * Loads, shows and sends a device's on/off switch and its two-option type, for the device whose
 * DeviceID is stored in the "globalvariable" preferences. AsyncGetDeviceSettingALL fetches all
 * settings on resume and when the refresh text is tapped. It splits the ChangeCard field on commas
 * into ClassStatus and timingLocationInt, which the image buttons and radio buttons also set by
 * hand. Confirming sends both values through AsyncSendOrder, and any reply that is not a failure
 * string becomes the key AsyncGetResponse polls for the device's answer, shown in a popup. One
 * spinner dialog covers every request, and the screen callbacks clear a flag that stops later
 * resumes from reloading.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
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
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiHuanKaTiXingSettingActivity extends Activity implements
		OnClickListener {
	private TextView textview_title;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private Context context;
	private SharedPreferences globalvariablesp;
	private ImageView button_Back;
	private ImageView openBtn;
	private ImageView closeBtn;
	private TextView confirmText;

	private PopupWindow popupWindow;

	/**
	 * Switch state: 1 on, 0 off, -1 not chosen or not parsed; sent as the first command parameter.
	 */
	private int ClassStatus = -1;
	private ProgressDialog mProgressDialogSend;
	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;
	private AsyncSendOrder asyncSendOrder;
	private RadioButton[] radioButtons;
	/**
	 * Keys 0 and 1 match the radioButtons indices, so an index found here can be sent to the
	 * device as the type.
	 */
	private Map<Integer, RadioButton> radioButtonsMap;
	/**
	 * Index of the checked radio button, -1 until one is chosen or loaded; sent as the second
	 * command parameter.
	 */
	private int timingLocationInt = -1;

	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL;
	private DeviceSettingALLModel deviceSettingALLModel;

	private TextView getAlarm;

	/**
	 * First and second comma-separated parts of ChangeCard; a later load that yields fewer parts
	 * leaves the old value in place.
	 */
	private String huanKaBtn;
	private String huanKaType;

	private ScreenListener screenListener;
	/**
	 * Starts true and is only ever set to false by the screen callbacks, so after the first
	 * screen-off or unlock event onResume no longer fetches.
	 */
	private boolean solution = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimihuankatixingsetting);
		context = this;
		globalvariablesp = this.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
		// Creating the tasks here gives dismissDialog non-null tasks to cancel; each request
		// builds a new instance because an AsyncTask can execute only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
		deviceSettingALLModel = new DeviceSettingALLModel();
		// Must run before onResume, which shows the mProgressDialogSend created in getView.
		getView();
	}

	public void getView() {
		textview_title = (TextView) this
				.findViewById(R.id.main_title_textview_center);
		Intent intent = getIntent();
		final String str = intent.getStringExtra("TitleText");

		textview_title.setText(str);
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);

		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Releases the screen receiver before finishing; onDestroy releases it again.
				screenListener.unregisterListener();
				finish();
			}
		});

		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redraws only when not already on, while the close handler below redraws every
				// time.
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
				// Unchecks the current choice first so only the reloaded type ends up checked; the
				// lookup needs timingLocationInt to be 0 or 1.
				if (timingLocationInt != -1) {
					radioButtonsMap.get(timingLocationInt).setChecked(false);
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

				// The switch is checked before the type, and nothing is sent until both are set.
				if (ClassStatus == -1) {
					Toast.makeText(context, "请选择换卡提醒开关！", Toast.LENGTH_SHORT)
							.show();
				} else if (timingLocationInt == -1) {
					Toast.makeText(context, "请选择换卡提醒类型!", Toast.LENGTH_SHORT)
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
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(timingLocationInt);
					mProgressDialogSend.show();
				}
			}
		});

		radioButtons = new RadioButton[2];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);

		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		// Not cancelable, so back presses reach onKeyListener, which stops the requests through
		// dismissDialog.
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
	}

	@Override
	public void onClick(View arg0) {
		// Works as a radio group by hand: the clicked button is checked and the other unchecked.
		// Example: tapping radioButton2 sets timingLocationInt to 1 and unchecks radioButton1.
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if (radioButtonsMap.get(i).getId() == arg0.getId()) {
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			} else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... positionNoInt) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Command code 4 with the switch and type as strings; switch on with type 1 sends "1"
			// and "1", and a missing DeviceID sends -1.
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp
					.getInt("DeviceID", -1), 4, ClassStatus + "", positionNoInt[0]
					+ "", "");
			// Either a failure message or a key that AsyncGetResponse passes to getResponse.
			String stateStr = sendDeviceCommandDAL.returnStateStr(context);
			return stateStr;
		}

		protected void onPostExecute(String success) {
			try {
				// The four failure strings end the flow in a popup, with "Error" shown as a
				// timeout message; any other result keeps the spinner up while polling starts.
				if (success.trim().equals("设备不在线!")
						|| success.trim().equals("DeviceID无效")
						|| success.trim().equals("设备无返回")
						|| success.trim().equals("Error")) {
					if (success.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(success, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(success);
				}
			} catch (Exception e) {
				// A null result makes trim throw, so it lands here and the spinner is closed.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			// An empty reply means the device has not answered yet. If all 12 polls return empty,
			// the result stays empty after about 60 seconds of sleeping, because a sleep also
			// follows the twelfth poll. cancel(true) interrupts the sleep and returns what was
			// read so far.
			String success = "";
			int count = 1;
			// Poll for the device reply up to 12 times, 5 seconds apart
			while (count <= 12) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				success = getResponseDAL.returnStateStr(context);
				if (success.trim().equals("Error")) {
					success = "网络连接超时....";
					break;
				} else {
					if (success.trim().length() > 0) {
						break;
					} else {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							break;
						}
						count++;
					}
				}
			}
			return success;
		}

		protected void onPostExecute(String success) {
			try {
				// An empty result after polling shows the nodevicereturn text instead.
				if (success.trim().length() > 0) {
					NormalpopoFilterMenu(success, 100);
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
	 * Builds a one-message popup from dialog_nomal; what 100 hides the cancel button and leaves
	 * only confirm. popupWindow is replaced on each call, so confirm closes the latest popup,
	 * which is anchored to the title view for its window.
	 */
	private void NormalpopoFilterMenu(String msg, int what) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_nomal, null, true);

		TextView dialog_title = (TextView) layout
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancleBtn = (Button) layout.findViewById(R.id.cancle);
		if (what == 100) {
			cancleBtn.setVisibility(View.GONE);
		}
		dialog_title.setText(msg);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	public void dismissDialog() {
		// Skipped while finishing, since the activity is closing anyway.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// Cancels both stages; with true, the polling sleep is interrupted.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	private OnKeyListener onKeyListener = new OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the key unconsumed, but the non-cancelable dialog still stays
			// open unless dismissDialog closed it.
			return false;
		}
	};

	@Override
	public void onBackPressed() {
		// Back during a request stops it instead of leaving the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// Registers the callbacks again on every resume; they only log or clear the solution flag.
		screenListener.begin(new ScreenStateListener() {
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

	class AsyncGetDeviceSettingALL extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
				getDeviceSettingALLDAL.getDeviceSettingALLDAL(context,
						globalvariablesp.getInt("DeviceID", -1));
				// 10000 means the settings model is ready to read.
				return getDeviceSettingALLDAL.returnState();
			} catch (Exception e) {
				return 100;
			}
		}

		protected void onPostExecute(Integer success) {
			// 10000 means the settings loaded; 100 is the value doInBackground returns when the
			// load threw. The progress dialog is closed for every result.
			if (success == 10000) {
				String changeCard = "";
				// Each parsing step has its own try, so a missing model, field or part leaves the
				// earlier values. Example: "ON,1" gives ClassStatus 1 and checks radioButton2,
				// while "OFF" alone fails on index 1 after setting huanKaBtn, so the switch shows
				// off and huanKaType keeps its old value.
				String[] classDatas = {};
				try {
					deviceSettingALLModel = getDeviceSettingALLDAL
							.returnDeviceSettingALLModel();
				} catch (Exception e) {
				}
				try {
					changeCard = deviceSettingALLModel.ChangeCard;
				} catch (Exception e) {
				}
				try {
					classDatas = changeCard.split(",");
				} catch (Exception e) {
				}
				try {
					huanKaBtn = classDatas[0];
					huanKaType = classDatas[1];
				} catch (Exception e) {
				}

				if ("OFF".equals(huanKaBtn)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
				} else if ("ON".equals(huanKaBtn)) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				} else {
					// An unknown switch value draws both buttons off and resets ClassStatus to -1,
					// so confirm asks for a choice again.
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}
				// Other type values leave timingLocationInt unchanged.
				if ("0".equals(huanKaType)) {
					timingLocationInt = 0;
				} else if ("1".equals(huanKaType)) {
					timingLocationInt = 1;
				}

				mProgressDialogSend.dismiss();
				try {
					// The try covers a timingLocationInt of -1, which has no map entry.
					radioButtonsMap.get(timingLocationInt).setChecked(true);
				} catch (Exception e) {
				}
			} else if (success == 100) {
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			// Also closes the spinner for result codes other than 10000 and 100, which show no
			// message.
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

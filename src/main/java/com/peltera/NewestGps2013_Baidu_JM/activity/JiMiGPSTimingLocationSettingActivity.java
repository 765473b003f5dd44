/*
 * Lets the user pick one of eight timed-location intervals for the current device, shows the
 * interval the device already has, and sends a new one. On resume, AsyncGetDeviceSetting loads the
 * device's settings and checks the matching radio button. Confirm maps the selected index to an
 * interval and runs AsyncSendOrder; unless the reply is a known failure string, it is passed to
 * AsyncGetResponse, which polls for the device's answer and shows it in a popup. The shared state
 * is timingLocationInt, the DeviceID from the "globalvariable" preferences, and one progress
 * dialog that each chain shows at its start and dismisses at its end.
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

public class JiMiGPSTimingLocationSettingActivity extends Activity implements OnClickListener
{
	private Context context;
	private ImageView button_Back;
	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private SharedPreferences globalvariablesp;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private GetDeviceSettingDAL getDeviceSettingDAL;
	private GetResponseDAL getResponseDAL;
	private DeviceSettingModel deviceSetting;
	private PopupWindow popupWindow;
	private RadioButton radioButtons[];
	private TextView confirmText,getGPSposition,textview_title;
	private ProgressDialog mProgressDialogSend;
	private Map<Integer, RadioButton> radioButtonsMap;
	private ScreenListener screenListener;
	/**
	 * Index of the selected radio button, 0 to 7, or -1 while nothing is selected; confirm refuses
	 * to send while it is -1.
	 */
	private int timingLocationInt = -1;
	/**
	 * Interval last read from the device, in the same units as the values confirm sends (0, 3, 5
	 * ... 120).
	 */
	private int TimingSet;
	/**
	 * Cleared by the screen-off and user-present callbacks; once false, nothing here sets it back,
	 * so later resumes skip the automatic reload.
	 */
	private boolean solution = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimigpstiminglocationsetting);

		context = this;
		screenListener = new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
		getDeviceSettingDAL = new GetDeviceSettingDAL();
		getResponseDAL = new GetResponseDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceSetting = new AsyncGetDeviceSetting();
		initView();
	}// onCreate End.

	private void initView()
	{
		// Button order defines the index used by both interval tables: index 0 is interval 0 and
		// index 7 is interval 120.
		radioButtons = new RadioButton[8];
		radioButtons[0] = (RadioButton) this.findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) this.findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) this.findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton) this.findViewById(R.id.radioButton4);
		radioButtons[4] = (RadioButton) this.findViewById(R.id.radioButton5);
		radioButtons[5] = (RadioButton) this.findViewById(R.id.radioButton6);
		radioButtons[6] = (RadioButton) this.findViewById(R.id.radioButton7);
		radioButtons[7] = (RadioButton) this.findViewById(R.id.radioButton8);
		radioButtonsMap = new HashMap<Integer, RadioButton>();

		for (int x = 0; x < radioButtons.length; x++)
		{
			radioButtons[x].setOnClickListener(this);
			// Map keys equal the array indexes 0 to 7, which onClick relies on when it walks keys
			// 0 to size-1.
			radioButtonsMap.put(x, radioButtons[x]);
		}
		/**
		 * 對話框
		 */
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(this.getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back presses while sending go to the key listener below, which calls dismissDialog to
		// close the dialog and cancel both tasks.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface arg0)
			{
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(this.getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		getGPSposition = (TextView) findViewById(R.id.getGPSposition);
		getGPSposition.setVisibility(View.GONE);
		getGPSposition.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Clears the current check before reloading, so only the button matching the
				// freshly read value ends up checked.
				radioButtonsMap.get(timingLocationInt).setChecked(false);
				// A fresh task each time, because an AsyncTask instance can be executed only once.
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute();
				mProgressDialogSend.show();
			}

		});

		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (timingLocationInt == -1)
				{
					Toast.makeText(context, "请选择定时定位!", Toast.LENGTH_SHORT).show();
					return; 
				}
				else
				{
					// Map the selected option index to the interval sent to the device
					int timingValue = timingLocationInt;
					// Converts the button index to the interval sent to the device, for example
					// index 3 gives 10 and index 7 gives 120. The default branch is not reached,
					// because onClick only stores 0 to 7.
					switch (timingLocationInt)
					{
						case 0:
							timingValue = 0;
							break;
						case 1:
							timingValue = 3;
							break;
						case 2:
							timingValue = 5;
							break;
						case 3:
							timingValue = 10;
							break;
						case 4:
							timingValue = 15;
							break;
						case 5:
							timingValue = 30;
							break;
						case 6:
							timingValue = 60;
							break;
						case 7:
							timingValue = 120;
							break;
						default:
							break;
					}
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(timingValue);
					mProgressDialogSend.show();
				}
			}

		});

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Releases the screen receiver before finishing, and onDestroy releases it again.
				screenListener.unregisterListener();
				finish();
			}
		});
	}

	/**
	 * Shows message in a modal popup centred on the title view. A tag of 100 hides the cancel
	 * button, and every caller here passes 100, so the popup has only a confirm button, which
	 * closes it.
	 */
	private void NormalpopoFilterMenu(String message, int tag)
	{
		View popupwindow_calendar = ((LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView) popupwindow_calendar.findViewById(R.id.dialog_title);
		Button confirm = (Button) popupwindow_calendar.findViewById(R.id.confirm);
		Button cancel = (Button) popupwindow_calendar.findViewById(R.id.cancle);
		if (tag == 100)
		{
			cancel.setVisibility(View.GONE);
		}
		dialog_title.setText(message);
		confirm.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		// The focusable flag set to true makes the popup take input until it is dismissed.
		popupWindow = new PopupWindow(popupwindow_calendar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... arg0)
		{
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command type 1 with the interval as text, for example "10". If no DeviceID is
			// stored, -1 is sent.
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1), 1, arg0[0] + "", "", "");
			// The reply is either one of the failure strings checked in onPostExecute or a value
			// that AsyncGetResponse uses to poll for the device's answer.
			String strReturnInfo = sendDeviceCommandDAL.returnStateStr(context);
			return strReturnInfo;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// 设备不在线
				if (result.trim().equals("设备不在线!")
						// DeviceID无效
						|| result.trim().equals("DeviceID无效")
						// 设备无返回
						|| result.trim().equals("设备无返回")
						// 网络连接超时Error
						|| result.trim().equals("Error"))
				{
					// 网络连接超时Error
					if (result.trim().equals("Error"))
					{
						// "Error" is replaced by a timeout message. The other three failure
						// strings are shown as they are, and each of the four ends the chain and
						// closes the dialog.
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}
					else
					{
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				}
				else
				{
					// Any other reply starts the polling task and is passed to it as the lookup
					// argument; the progress dialog stays open until polling ends.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			}
			catch (Exception ex)
			{
				// Also catches a null result, whose trim() throws, so the dialog is still
				// dismissed.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}// AsyncSendOrder Class End.

	class AsyncGetResponse extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... arg0)
		{
			String ReturnMessage = "";
			// Polls at most 12 times with a 5000 ms sleep after each empty answer, so an
			// unanswered command waits about a minute. An interrupt during the sleep, as from
			// cancel(true), ends the loop early with an empty result.
			for (int i = 1; i <= 12; i++)
			{
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, arg0[0]);
				ReturnMessage = getResponseDAL.returnStateStr(context);
				// A network error stops polling at once; the first non-empty answer also stops it.
				if (ReturnMessage.trim().equals("Error"))
				{
					ReturnMessage = "网络连接超时....";
					break;
				}
				else if (ReturnMessage.trim().length() > 0)
				{
					break;
				}
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
			return ReturnMessage;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// 有返回回信息
				if (result.trim().length() > 0)
				{
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				}
				else
				// 无回回信息
				{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			}
			catch (Exception ex)
			{
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}// AsyncGetResponse Class End.

	class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... arg0)
		{
			getDeviceSettingDAL = new GetDeviceSettingDAL();
			getDeviceSettingDAL.getGetDeviceSettingData(context, globalvariablesp.getInt("DeviceID", -1));
			// The model is stored in a field so that onPostExecute, on the UI thread, can read it.
			deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			TimingSet = deviceSetting.TimingSet;
			Log.v("TimingSet", TimingSet + "");
			// The inverse of the confirm table, for example TimingSet 30 gives index 5. A value
			// not in the table leaves timingLocationInt unchanged.
			switch (TimingSet)
			{
				case 0:
					timingLocationInt = 0;
					break;
				case 3:
					timingLocationInt = 1;
					break;
				case 5:
					timingLocationInt = 2;
					break;
				case 10:
					timingLocationInt = 3;
					break;
				case 15:
					timingLocationInt = 4;
					break;
				case 30:
					timingLocationInt = 5;
					break;
				case 60:
					timingLocationInt = 6;
					break;
				case 120:
					timingLocationInt = 7;
					break;
				default:
					break;
			}
			mProgressDialogSend.dismiss();
			// Checks a button only when an index is known, so a first load with an unmatched value
			// shows no selection.
			if (timingLocationInt != -1)
			{
				radioButtonsMap.get(timingLocationInt).setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Keeps the eight buttons mutually exclusive by hand: only the clicked one stays checked,
		// and its index becomes the selection.
		for (int i = 0; i < radioButtonsMap.size(); i++)
		{
			if (radioButtonsMap.get(i).getId() == v.getId())
			{
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			}
			else
			{
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

	/**
	 * 取消对话框提示对话框
	 */
	public void dismissDialog()
	{
		// Does nothing while the activity is finishing.
		if (this.isFinishing())
		{
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing())
		{
			mProgressDialogSend.dismiss();
			// cancel(true) interrupts the worker thread, which breaks AsyncGetResponse out of its
			// sleep.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	/**
	 * 进度对话框返回键监听
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				dismissDialog();
			}
			// Returning false lets the dialog continue its own key handling after dismissDialog.
			return false;
		}
	};

	/**
	 * 按返回键时先关闭进度对话框
	 */
	@Override
	public void onBackPressed()
	{
		// The first back press while sending only closes the dialog and cancels the tasks; a later
		// press leaves the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing())
		{
			dismissDialog();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * 锁屏监听
	 */
	@Override
	protected void onResume()
	{
		// 屏幕监听事件
		screenListener.begin(new ScreenListener.ScreenStateListener()
		{

			@Override
			public void onUserPresent()
			{
				solution = false;
				Log.v("-----", "解屏");
			}

			@Override
			public void onScreenOn()
			{
				Log.v("-----", "开屏");
			}

			@Override
			public void onScreenOff()
			{
				solution = false;
				Log.v("-----", "锁屏");
			}
		});
		// Reloads the device's interval on resume unless a screen event has cleared solution.
		if (solution)
		{
			solution = true;
			asyncGetDeviceSetting = new AsyncGetDeviceSetting();
			asyncGetDeviceSetting.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The title back button may already have released the screen receiver.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

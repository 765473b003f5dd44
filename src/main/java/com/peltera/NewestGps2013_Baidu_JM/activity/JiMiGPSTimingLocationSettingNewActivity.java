/*
 * Lets the user pick one of seven timed-location intervals for the device stored under "DeviceID"
 * in shared preferences, and send that choice to it. On resume, while solution is still true,
 * AsyncGetDeviceSetting loads the device's current TimingSet and checks the matching radio button.
 * Tapping a button stores its index in timingLocationInt. Confirm turns that index into an
 * interval value and runs AsyncSendOrder; unless that returns one of the four failure strings,
 * AsyncGetResponse polls for the device's reply. One shared spinner dialog covers every network
 * step, and each result appears in a one-button popup.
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

public class JiMiGPSTimingLocationSettingNewActivity extends Activity implements OnClickListener {
	// 全局参数
	private Map<Integer, RadioButton> radioButtonsMap;
	private TextView textview_title, getGPSposition, confirmText;
	private PopupWindow popupWindow;
	/**
	 * Starts at -1, meaning nothing is chosen. It holds a radio index from 0 to 6 while the user
	 * selects, and the confirm handler overwrites it with the interval value, such as 80, just
	 * before sending.
	 */
	private int timingLocationInt=-1;
	private RadioButton[] radioButtons;

	private GetDeviceSettingDAL getDeviceSettingDAL;
	private GetResponseDAL getResponseDAL;
	private DeviceSettingModel deviceSetting;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private ImageView button_Back;
	/**
	 * Set only from loaded device settings. It stays 0 until a load succeeds, and 0 matches no
	 * interval, so no button gets checked.
	 */
	private int TimingSet;

	private SharedPreferences globalvariablesp;
	private Context context;
	private ScreenListener screenListener;
	/**
	 * Gates the settings fetch in onResume. It starts true, and the screen-off or user-present
	 * callbacks set it to false; no line sets it back to true.
	 */
	private boolean solution=true;
	// 异步加载
	private AsyncGetResponse asyncGetResponse;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetDeviceSetting asyncGetDeviceSetting;
	private ProgressDialog mProgressDialogSend;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //关闭标题
		setContentView(R.layout.jimigpstiminglocationsettingnew);// 加载主界面
		context =this;
		screenListener=new ScreenListener(context);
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
	}

	/**
	 * 加载界面
	 */

	private void initView() {

		// The seven slots must match the seven cases in both the confirm switch and the settings
		// switch.
		radioButtons = new RadioButton[7];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton) findViewById(R.id.radioButton4);
		
		radioButtons[4] = (RadioButton) findViewById(R.id.radioButton5);
		radioButtons[5] = (RadioButton) findViewById(R.id.radioButton6);
		radioButtons[6] = (RadioButton) findViewById(R.id.radioButton7);

		radioButtonsMap = new HashMap<Integer, RadioButton>();
		// Every button uses the activity as its click listener, so the activity's onClick can keep
		// exactly one button checked.
		for (int i = 0; i < radioButtons.length; i++) {
			RadioButton temp = radioButtons[i];
			temp.setOnClickListener(this);
			radioButtonsMap.put(i, temp);
		}

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back does not close the spinner by default; onKeyListener and onBackPressed close it
		// through dismissDialog instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling with interruption also breaks the five-second sleep inside
				// AsyncGetResponse's polling loop.
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		getGPSposition = (TextView) findViewById(R.id.getGPSposition);
		getGPSposition.setVisibility(View.GONE);
		getGPSposition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer serSosCode = timingLocationInt;
				// Clears the current selection first, so the reload shows only what the device
				// reports.
				radioButtonsMap.get(serSosCode).setChecked(false);
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute();
				mProgressDialogSend.show();
			}
		});

		confirmText = (TextView) findViewById(R.id.confirmText);
		 confirmText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Turns the button index into the interval sent to the device. For
						// example, index 2 becomes 80 and index 4 becomes 40, so the order follows
						// button position, not size. With -1, a toast is shown and nothing is
						// sent.
						switch (timingLocationInt) {
						case -1:
							Toast.makeText(context, "请选择定时定位!", Toast.LENGTH_SHORT).show();
							return;
						case 0:
							timingLocationInt = 30;
							break;
						case 1:
							timingLocationInt = 50;
							break;
						case 2:
							timingLocationInt = 80;
							break;
						case 3:
							timingLocationInt = 120;
							break;
						case 4:
							timingLocationInt = 40;
							break;
						case 5:
							timingLocationInt = 60;
							break;
						case 6:
							timingLocationInt = 100;
							break;
						}
		
					
								// A new task is built for each send, because an AsyncTask instance
								// can be executed only once.
								asyncSendOrder = new AsyncSendOrder();
								asyncSendOrder.execute(timingLocationInt);
								mProgressDialogSend.show();
			
					}
				});

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);

		button_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				screenListener.unregisterListener();
				finish();
			}
		});

	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... str) {
			String temp = "";
			// Makes up to 12 attempts with a fresh DAL each time. "Error" ends the loop with a
			// timeout message, and any non-empty text ends it as the reply. An empty reply waits 5
			// seconds before the next try, so 12 empty replies add about 60 seconds of waiting.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, str[0]);
				temp = getResponseDAL.returnStateStr(context);
				if (temp.trim().equals("Error")) {
					temp = "网络连接超时....";
					break;
				} else if (temp.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					break;
				}
			}
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty string here means every attempt came back blank, so the popup shows the
				// no-reply resource text instead.
				if (result.trim().length() > 0) {// 校验设备返回结果
					NormalpopoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(context.getResources().getString(
									R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... data) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command type 1 with the interval as text, for example "80". If the preference
			// is missing, the DeviceID falls back to -1.
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 1, data[0] + "",
					"", "");// 当前为异步加载执行内容
			return sendDeviceCommandDAL.returnStateStr(context);// 当前异步加载执行返回内容
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These four strings end the flow with a popup, and "Error" is shown as a timeout.
				// Any other result is passed to AsyncGetResponse as the key it polls with.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu(	"网络连接超时...",100);
						mProgressDialogSend.dismiss();
					} else {
					NormalpopoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
					}
				}

				else {
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}

			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}

	}

	class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... str) {
			try {
				getDeviceSettingDAL = new GetDeviceSettingDAL();
				// Any exception from the load is caught here, and deviceSetting keeps its earlier
				// value, which is null before the first successful load.
				getDeviceSettingDAL.getGetDeviceSettingData(context,
						globalvariablesp.getInt("DeviceID", -1));
				deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
				return null;
			} catch (Exception ex) {
				return "100";
			}
		}

		@Override
		protected void onPostExecute(String arr) {
		

			try {
				TimingSet = deviceSetting.TimingSet;// 定时定位设置
				// Reverses the confirm mapping; for example, 120 becomes index 3. A value outside
				// the seven cases leaves timingLocationInt unchanged. If deviceSetting is null,
				// the exception is swallowed and TimingSet keeps its old value.
				switch (TimingSet) { // 对设备返回定时定位值重新编码
				case 30:
					timingLocationInt = 0;
					break;
				case 50:
					timingLocationInt = 1;
					break;
				case 80:
					timingLocationInt = 2;
					break;
				case 120:
					timingLocationInt = 3;
					break;
				case 40:
					timingLocationInt = 4;
					break;
				case 60:
					timingLocationInt = 5;
					break;
				case 100:
					timingLocationInt = 6;
					break;
				}
				
				} catch (Exception e) {

				}
			
			// Runs whether or not the load succeeded, so the spinner never stays up after this
			// task.
			mProgressDialogSend.dismiss();// 隐藏进度条
			// to set the Check of the RadioButtons
			try {
				// Checks a button only for the seven known values, so an unknown TimingSet never
				// checks a button from an out-of-date index.
				if (TimingSet == 30
						||TimingSet == 50
						||TimingSet == 80
						||TimingSet == 120
						||TimingSet == 40
						||TimingSet ==60
						||TimingSet == 100){

				radioButtonsMap.get(timingLocationInt).setChecked(true);// 设置为单选框选中选项
			}
				} catch (Exception e) {

				}
		}

	}

	/**
	 * Builds a modal popup from dialog_nomal, centred over the title view. Passing 100, as every
	 * caller here does, hides the cancel button and leaves only confirm. The popupWindow field is
	 * replaced on each call, and confirm dismisses the newest popup.
	 */
	private void NormalpopoFilterMenu(String chinesetext,int doingtexttype) {
		LayoutInflater menuInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = menuInflater.inflate(R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView) menuView
				.findViewById(R.id.dialog_title);
		Button btnconfirm = (Button) menuView.findViewById(R.id.confirm);
		Button btncancel = (Button) menuView.findViewById(R.id.cancle);
		if(doingtexttype == 100)
		{
			btncancel.setVisibility(View.GONE);
		}
		dialog_title.setText(chinesetext);
		btnconfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();

			}
		});

		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);

		popupWindow.update();

	}

	@Override
	public void onClick(View v) {

		// Finds the clicked view by id, checks it and records its index, and unchecks all the
		// others.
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
	 * OnKeyListener
	 */
	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// 按下BACK时依然让dialog消失
				dismissDialog();
			}
			// Returns false so the key event is not consumed here.
			return false;
		}
	};

	// 隐藏dialog
	public void dismissDialog() {
		// Does nothing while the activity is finishing.
		if (isFinishing())
			return;
		// Both tasks are cancelled only while the spinner is showing. When it is hidden, a back
		// press in onBackPressed falls through to the default behaviour.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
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
		
		// Screen events only log, apart from turning solution off. After the first screen-off or
		// unlock, later resumes no longer reload the settings.
		screenListener.begin(new ScreenStateListener() {
			

			@Override
			public void onScreenOn() {
			
				Log.v("-----","开屏");
				
			}
			
			@Override
			public void onScreenOff() {
              
				solution=false;
				Log.v("-----","锁屏");
				

			}
			
			@Override
			public void onUserPresent() {
                 solution=false;
				Log.v("-----","解屏");
			}
		});
		// Each resume reloads the device settings and shows the spinner until
		// AsyncGetDeviceSetting dismisses it.
		if (solution) {
			solution=true;
			asyncGetDeviceSetting = new AsyncGetDeviceSetting();
			asyncGetDeviceSetting.execute();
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

/*
 * Lets the user read and set a device's upload interval in minutes. On each resume, until a
 * screen-off or unlock event has been seen, a background task fetches the device's current value
 * with command 0x83 and fills the minute field. Confirm sends command 0x29 with the entered text.
 * Unless the result is one of the known failure strings, a second task polls for the device's
 * reply. One shared progress dialog covers each round trip, and the last step of each chain
 * dismisses it and reports the outcome in a popup or toast.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

/**
 * 捷米设置上传频率Activity
 */
public class JiMiUploadIntervalActivity extends Activity {

	private TextView confirmText;
	private Context context;
	/**
	 * Supplies "DeviceID" to every request; -1 is sent when none is stored.
	 */
	private SharedPreferences globalvariablesp;
	private PopupWindow popupWindow;
	private ImageView button_Back;
	private TextView textview_title;
	// 上传时间间隔
	private String uploadIntervalJianGe = "";

	/**
	 * Read by AsyncSendOrder from its background thread when building the command parameter.
	 */
	private EditText Minute_EditText;
	// 加载进度条
	private ProgressDialog mProgressDialogSend;
	// 解锁与锁屏
	private ScreenListener screenListener;
	/**
	 * Task fields always hold the latest instance, so that dismissDialog and the cancel listener
	 * cancel the run currently in progress.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	/**
	 * Starts true and is only cleared by screen events, so once the screen has turned off or been
	 * unlocked, later resumes stop reloading the value.
	 */
	private boolean solution = true;// 锁屏或解屏后不再更新数据，仅在未锁屏的情况下才更新数据.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiuploadinterval_view);

		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
		// Created up front so the cancel calls in dismissDialog and onCancel have non-null targets
		// before any send has happened.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();

		getView();
	}

	// 取消进度条
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the key-down of Back acts, so one press does not dismiss twice; returning false
			// leaves the event to the dialog's own handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	private void getView() {
		// 加载进度条
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend
				.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so Back does not cancel the dialog on its own; the key listener closes
		// it through dismissDialog instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		// title
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Minute_EditText = (EditText) findViewById(R.id.Minute_EditText);

		confirmText = (TextView) findViewById(R.id.confirmText);
		// 下达指令
		confirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input after trimming only shows a toast; any other text, numeric or not,
				// is sent as typed.
				if ("".equals(Minute_EditText.getText().toString().trim())) {
					Toast.makeText(context, "请输入参数!", Toast.LENGTH_SHORT).show();
				} else {
					// A new instance is needed because an AsyncTask can be executed only once.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);

					mProgressDialogSend.show();
				}
			}
		});
	}

	// 弹出框
	private void NormalpopoFilterMenu(String string, int width) {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = layoutInflater.inflate(R.layout.dialog_nomal, null, true);

		TextView textView = (TextView) view.findViewById(R.id.dialog_title);
		Button confrimButton = (Button) view.findViewById(R.id.confirm);
		Button CancleButton = (Button) view.findViewById(R.id.cancle);

		// Width serves only as a flag: 100 hides the cancel button. Every call in this class
		// passes 100, so only the confirm button shows, and it closes the popup.
		if (width == 100) {
			CancleButton.setVisibility(View.GONE);
		}

		textView.setText(string);

		confrimButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});

		// Focusable popup sized to its content, centred in the window that holds the title view.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);

		popupWindow.update();
	}

	// 关闭进度条并取消正在执行的任务
	public void dismissDialog() {
		// Skips the work while the activity is already closing.
		if (isFinishing()) {
			return;
		}
		// Cancelling with interruption can wake AsyncGetResponse from its sleep, which ends its
		// polling loop.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	public void onBackPressed() {
		// Back first closes a showing progress dialog and cancels the tasks; only a second press
		// leaves the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}

	}

	protected void onResume() {

		// 解锁与锁屏
		screenListener.begin(new ScreenStateListener() {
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

		// Example: on first open the flag is true, so the value is fetched. After the screen turns
		// off and back on, the resume leaves the field as it is.
		if (solution) {
			solution = true;
			asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			asyncGetDeviceCommandByNewAll.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	// ------下面属于获取设备的部分参数--------
	class AsyncGetDeviceCommandByNewAll extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context,
					globalvariablesp.getInt("DeviceID", -1), 0x83);
			return getDeviceCommandByNewAllDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// State 100 means the fetch succeeded. A failure to read the value is only printed,
			// and the field keeps its text.
			if (result == 100) {
				try {
					uploadIntervalJianGe = getDeviceCommandByNewAllDAL
							.returnDeviceCommandBy306DInfo();
					Minute_EditText.setText(uploadIntervalJianGe);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every path, so the dialog opened in onResume always closes.
			mProgressDialogSend.dismiss();
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();

			// Command 0x29 carries the trimmed minute text as its only non-empty parameter.
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 0x29, Minute_EditText
							.getText().toString().trim(), "", "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The five listed strings end the exchange. "Error" and "1999" are mapped to fixed
				// messages, and the other three are shown as they are. Any other string is taken
				// as the key to poll for the device's reply. A null result throws and is caught
				// below.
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
					// On the polling path the dialog stays open; AsyncGetResponse dismisses it.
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
			// Up to 12 polls, with a 5-second sleep after each empty answer. If the device never
			// answers, the loop ends after about 60 seconds with an empty result.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				// A network error is replaced by a timeout message and stops polling at once.
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				}
				if (result.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// An interrupt from cancel(true) ends polling and returns whatever the
						// last poll gave.
						break;
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result after all polls means the device never replied, shown with the
				// nodevicereturn text.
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

	@Override
	protected void onDestroy() {
		// Releases the screen receiver registered in onResume.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

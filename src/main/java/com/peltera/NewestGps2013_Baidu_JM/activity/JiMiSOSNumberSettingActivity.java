/*
 * Lets the user read and set three SOS phone numbers for the device whose DeviceID is stored in
 * the "globalvariable" preferences. Each action sets orderMark, starts a fresh AsyncSendOrder and
 * shows a spinner. AsyncSendOrder sends either a query or an add command, and any reply other than
 * a known failure string is handed to AsyncGetResponse, which polls for the device's answer. Both
 * tasks read orderMark while they run, so it must be set before execute. A ScreenListener clears a
 * flag on screen off or unlock, which stops later resumes from querying automatically.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SOSQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

public class JiMiSOSNumberSettingActivity extends Activity {
	// 获取屏幕状态
	private ScreenListener screenListener;
	private Context context;
	private PopupWindow popupWindow;
	private SharedPreferences globalvariablesp;
	private ImageView button_Back;
	private TextView textview_title;
	private ProgressDialog mProgressDialogSend;
	private String orderMark = "";
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSQueryForJiMiDAL sosQueryForJiMiDAL;
	private GetResponseDAL getResponseDAL;
	private TextView getSOSnumber;
	private TextView confirmText;
	/**
	 * The instances made in onCreate keep both fields non-null, so the cancel calls in
	 * dismissDialog and the cancel listener work even before any command has been sent.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private EditText sos1;
	private EditText sos2;
	private EditText sos3;
	// 屏幕未锁过时，进入页面自动查询SOS号码
	private boolean solution = true;
	/**
	 * Keeps repeated onResume calls from registering the ScreenListener again, and lets onDestroy
	 * skip unregistering when the back button has already done it.
	 */
	private boolean screenListenerRegistered = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.jimisosnumbersetting);
		context = this;
		screenListener = new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
		getResponseDAL = new GetResponseDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		initView();
	}

	private void initView() {
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend
				.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// With cancel disabled, the back key does not close the spinner by itself; onKeyListener
		// catches it and calls dismissDialog instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						asyncSendOrder.cancel(true);
						asyncGetResponse.cancel(true);
					}
				});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		sos1 = (EditText) findViewById(R.id.sos1);
		sos2 = (EditText) findViewById(R.id.sos2);
		sos3 = (EditText) findViewById(R.id.sos3);
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		getSOSnumber = (TextView) findViewById(R.id.getSOSnumber);
		// Only the manual query button is hidden for GT350; the automatic query in onResume still
		// runs for that type.
		if("GT350".equals(getIntent().getStringExtra("DeviceType"))){
			getSOSnumber.setVisibility(View.GONE);
		}else{
			getSOSnumber.setVisibility(View.VISIBLE);
		}
		getSOSnumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderMark = "SOSQueryForJiMi";
				// A new task is needed for every click because an AsyncTask can be executed only
				// once.
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(0);
				mProgressDialogSend.show();
			}
		});
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The nested checks stop at the first short number, so at most one toast appears;
				// blank fields pass and are sent as empty strings.
				if (isMin3(sos1.getText().toString().trim())) {
					if (isMin3(sos2.getText().toString().trim())) {
						if (isMin3(sos3.getText().toString().trim())) {
							orderMark = "SOSNumberAdd";
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(0);
							mProgressDialogSend.show();
						}
					}
				}
			}
		});

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unregistered here before finishing; other exits unregister it in onDestroy.
				screenListener.unregisterListener();
				screenListenerRegistered = false;
				finish();
			}
		});
	}

	/**
	 * 检查号码长度：非空时至少3位
	 */
	private boolean isMin3(String phone) {
		// Works on trimmed text: "12" shows the toast and fails, while "" and "123" both pass.
		if (phone.length() < 3 && !phone.equals("")) {
			Toast.makeText(context, context
					.getString(R.string.orderset_phonebook_min_3),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	public void dismissDialog() {
		// While the activity is finishing, it returns without dismissing the dialog or cancelling
		// either task.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// Both tasks are cancelled because either stage may be running; cancelling a task that
			// has already finished has no effect.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the dialog's own key handling in place after dismissDialog
			// has run.
			return false;
		}
	};

	@Override
	public void onBackPressed() {
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * popupWindows Normal
	 * 
	 * @param title
	 * @param delete
	 *            100 onlyOk
	 */
	private void NormalpopoFilterMenu(String title, int delete) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = layoutInflater.inflate(R.layout.dialog_nomal, null,
				true);
		TextView dialogTitle = (TextView) menuView
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		// The value 100 gives a single-button popup; the cancel button gets no listener here in
		// any case.
		if (delete == 100) {
			cancle.setVisibility(View.GONE);
		}
		dialogTitle.setText(title);
		confirm.setOnClickListener(new View.OnClickListener() {// 确定
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		// Focusable is set so the popup takes touches and keys; the title view only supplies the
		// window to centre it in.
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	@Override
	protected void onResume() {

		if (!screenListenerRegistered) {
		screenListenerRegistered = true;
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
		}
		// On the first resume after onCreate this is true, so the activity queries the device as
		// soon as it opens.
		if (solution) {
			solution = true;
			orderMark = "SOSQueryForJiMi";
			asyncSendOrder = new AsyncSendOrder();
			asyncSendOrder.execute(0);
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (screenListenerRegistered) {
			screenListener.unregisterListener();
			screenListenerRegistered = false;
		}
		super.onDestroy();
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String strFlag = "";
			// 最长获取60s结果
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				strFlag = getResponseDAL.returnStateStr(context);
				if (strFlag.trim().equals("Error")) {
					strFlag = "网络连接超时....";
					break;
				} else if (strFlag.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// cancel(true) interrupts the sleep, which ends polling with whatever
						// strFlag held last, usually empty.
						break;
					}
				}
			}
			return strFlag;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result.trim().length() > 0) {
					if (orderMark.equals("SOSQueryForJiMi")) {
						// On the timeout text the fields keep their values, but the spinner is
						// still dismissed below.
						if (!result.equals("网络连接超时....")) {
							// Expects a reply like "SEESOS:111,222,333#", which fills the fields
							// with 111, 222 and 333; fewer than three parts throws, and the catch
							// below shows "Wrong".
							String[] array = result.split(",");
							sos1.setText(array[0].replace("SEESOS:", ""));
							sos2.setText(array[1]);
							sos3.setText(array[2].replace("#", ""));
							Toast.makeText(context, "获取SOS号码成功....",
									Toast.LENGTH_SHORT).show();
						}

					} else if (orderMark.equals("SOSNumberAdd")) {
						// Only the exact reply "Success!" shows "ok"; any other reply is shown as
						// it stands.
						if (result.equals("Success!")) {
							NormalpopoFilterMenu("ok", 100);
						} else {
							NormalpopoFilterMenu(result, 100);
						}
					}
					mProgressDialogSend.dismiss();
				} else {
					// An empty result after all polls means the device never answered.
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

	// 异步发送指令
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String strFlag = "";
			// When no DeviceID is stored, -1 is sent in its place.
			if (orderMark.equals("SOSQueryForJiMi")) {
				sosQueryForJiMiDAL = new SOSQueryForJiMiDAL();
				sosQueryForJiMiDAL.sosQueryForJiMi(context, globalvariablesp
						.getInt("DeviceID", -1));
				strFlag = sosQueryForJiMiDAL.returnStateStr(context);
			} else if (orderMark.equals("SOSNumberAdd")) {
				sosNumberAddDAL = new SOSNumberAddDAL();
				// The numbers are read from the fields at send time, so edits made after the click
				// but before this line runs are included.
				sosNumberAddDAL.sosNumberAdd(context, globalvariablesp.getInt(
						"DeviceID", -1), sos1.getText().toString().trim(),
						sos2.getText().toString().trim(), sos3.getText()
								.toString().trim(), "");
				strFlag = sosNumberAddDAL.returnStateStr(context);
			}
			return strFlag;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These five replies end the exchange here; anything else, even an empty string,
				// is passed to AsyncGetResponse as its request parameter.
				if (result.trim().equals("设备不在线!")
						|| result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")
						|| result.trim().equals("Error")
						|| result.trim().equals("1999")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else if (result.trim().equals("1999")) {
						// The "1999" reply gets a fixed message saying the command is in the send
						// queue, and no polling follows.
						NormalpopoFilterMenu("指令已经存入下发队列", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					// A fresh instance replaces the one cancelled or used before, since each
					// AsyncTask can run only once.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
}

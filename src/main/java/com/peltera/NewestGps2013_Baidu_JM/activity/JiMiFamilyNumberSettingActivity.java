/*
 * Reads and writes three name and number pairs for the device whose id is stored under the
 * DeviceID preference. A tap on the query or confirm view, or the first resume, sets orderMark and
 * starts AsyncSendOrder. That task calls the matching DAL and either shows a failure status in a
 * popup or passes its result to AsyncGetResponse. AsyncGetResponse polls GetResponseDAL until a
 * reply arrives, then fills the six fields for a query or shows the reply text. One progress
 * dialog spans both tasks, and dismissing it cancels them.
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
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberSetForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

public class JiMiFamilyNumberSettingActivity extends Activity {
	private Context context;
	private SharedPreferences globalvariablesp;
	private TextView textview_title;
	private ImageView button_Back;
	private TextView getFamilynumber;
	private TextView confirmText;
	private EditText sos1;
	private EditText sos2;
	private EditText sos3;
	private EditText name1;
	private EditText name2;
	private EditText name3;
	private PopupWindow popupWindow;
	private FamilyNumberSetForJiMiDAL familyNumberSetForJiMiDAL;
	private FamilyNumberQueryForJiMiDAL familyNumberQueryForJiMiDAL;

	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;
	private ProgressDialog mProgressDialogSend;
	/**
	 * Selects which command the tasks send and how the reply is handled;
	 * AsyncGetResponse.onPostExecute reads it again, so setting it while a request is in flight
	 * changes how that reply is treated.
	 */
	private String orderMark = "";
	private ScreenListener screenListener;
	/**
	 * Starts true so the first onResume runs a query; the screen-off and user-present callbacks
	 * clear it and nothing here sets it back, so later resumes of this instance skip the automatic
	 * query.
	 */
	private boolean solution = true;// 判断解锁消息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimifamilynumbersetting);
		context = this;
		screenListener = new ScreenListener(context);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		familyNumberSetForJiMiDAL = new FamilyNumberSetForJiMiDAL();
		familyNumberQueryForJiMiDAL = new FamilyNumberQueryForJiMiDAL();
		getResponseDAL = new GetResponseDAL();
		// Both tasks exist before any request so the cancel calls in dismissDialog and the cancel
		// listener always have an object to act on.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();

		initView();
	}

	private void initView() {
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Since the dialog cannot be canceled, Back does not reach the cancel listener; the key
		// listener below dismisses it and cancels both tasks instead.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						asyncSendOrder.cancel(true);
						asyncGetResponse.cancel(true);
					}
				});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		sos1 = (EditText) findViewById(R.id.sos1);
		sos2 = (EditText) findViewById(R.id.sos2);
		sos3 = (EditText) findViewById(R.id.sos3);
		name1 = (EditText) findViewById(R.id.name1);
		name2 = (EditText) findViewById(R.id.name2);
		name3 = (EditText) findViewById(R.id.name3);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		getFamilynumber = (TextView) findViewById(R.id.getSOSnumber);
		getFamilynumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderMark = "SOSQueryForJiMi";
				// An AsyncTask can execute only once, so each tap builds a fresh one; the Integer
				// argument is not read by doInBackground.
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(new Integer[] { 0 });
				mProgressDialogSend.show();
			}
		});
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderMark = "SOSNumberAdd";
				asyncSendOrder = new AsyncSendOrder();
				asyncSendOrder.execute(new Integer[] { 0 });
				mProgressDialogSend.show();

			}
		});

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				screenListener.unregisterListener();
				finish();
			}
		});
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			// Returning false leaves the key event unconsumed, so the dialog's normal key handling
			// still runs.
			return false;
		}
	};

	public void dismissDialog() {
		// Skipped while the activity is finishing, so the dialog and tasks are left alone during
		// teardown.
		if (isFinishing())
			return;

		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();

			// cancel(true) interrupts a polling AsyncGetResponse, which leaves its sleep and stops
			// the loop.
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

	private void NormalpopoFilterMenu(String dialog_contend, int style) {
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View custom_dialog_view = mLayoutInflater.inflate(
				R.layout.dialog_nomal, null, true);
		TextView mTextView_Dialog_Title = (TextView) custom_dialog_view
				.findViewById(R.id.dialog_title);
		Button mButton_Dialog_Confirm = (Button) custom_dialog_view
				.findViewById(R.id.confirm);
		Button mButton_Dialog_Cancle = (Button) custom_dialog_view
				.findViewById(R.id.cancle);
		// Every caller here passes 100, which gives a single-button notice closed by confirm.
		if (style == 100) {
			mButton_Dialog_Cancle.setVisibility(View.GONE);
		}
		mTextView_Dialog_Title.setText(dialog_contend);

		mButton_Dialog_Confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(custom_dialog_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * 请求命令异步类
	 * 
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String stateStr = "";
			if (orderMark.equals("SOSQueryForJiMi")) {
				// A fresh DAL is made for each run, and returnStateStr is read from the same
				// object that made the call.
				familyNumberQueryForJiMiDAL = new FamilyNumberQueryForJiMiDAL();
				familyNumberQueryForJiMiDAL.familyNumberQueryForJiMi(context,
						globalvariablesp.getInt("DeviceID", -1));
				stateStr = familyNumberQueryForJiMiDAL
						.returnStateStr(context);
			} else if (orderMark.equals("SOSNumberAdd")) {
				familyNumberSetForJiMiDAL = new FamilyNumberSetForJiMiDAL();
				familyNumberSetForJiMiDAL.familyNumberSetForJiMi(
						context,
						globalvariablesp.getInt("DeviceID", -1),
						name1.getText().toString().trim(),
						sos1.getText().toString().trim(),
						name2.getText().toString().trim(),
						sos2.getText().toString().trim(),
						name3.getText().toString().trim(),
						sos3.getText().toString().trim());
				stateStr = familyNumberSetForJiMiDAL
						.returnStateStr(context);
			}
			return stateStr;
		}

		@Override
		protected void onPostExecute(String stateStr) {
			try {
				// These four statuses end the request at once; any other value is passed on as the
				// argument for polling the reply.
				if (stateStr.trim().equals("设备不在线!")
						|| stateStr.trim().equals("DeviceID无效")
						|| stateStr.trim().equals("设备无返回")
						|| stateStr.trim().equals("Error")) {
					if (stateStr.trim().equals("Error")) {
						// Error is shown as a timeout message rather than the raw word.
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(stateStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(stateStr);
				}
			} catch (Exception e) {
				// Any exception while handling the status still closes the spinner, so the
				// non-cancelable dialog does not stay up.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}

		}
	}

	/**
	 * 获取返回结果
	 * 
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String responseState = "";
			// Polls up to 12 times, sleeping 5 s after each empty reply; if nothing arrives the
			// task returns an empty string after about 60 s of sleeping, which onPostExecute turns
			// into the no-reply message.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				responseState = getResponseDAL.returnStateStr(context);
				// A network error stops polling at once and replaces the status with a timeout
				// text that onPostExecute recognises by this exact four-dot form.
				if (responseState.trim().equals("Error")) {
					responseState = "网络连接超时....";
					break;
				}
				if (responseState.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// The interrupt comes from cancel(true) in dismissDialog or the cancel
						// listener.
						break;
					}
				}
			}
			return responseState;
		}

		@Override
		protected void onPostExecute(String stateStr) {
			try {
				if (stateStr.trim().length() > 0) {
					if (orderMark.equals("SOSQueryForJiMi")
							&& !stateStr.equals("网络连接超时....")) {
						// Records are separated by ';', each as name,number; for "A,111;B,222"
						// slots 1 and 2 are filled, and slot 3's index error is swallowed, leaving
						// those fields as they were. A record without a comma sets the name but
						// not the number.
						String values[] = stateStr.split(";");

						try {
							String[] info1 = values[0].split(",");
							name1.setText(info1[0]);
							sos1.setText(info1[1]);
						} catch (Exception e) {
						}
						try {
							String[] info2 = values[1].split(",");
							name2.setText(info2[0]);
							sos2.setText(info2[1]);
						} catch (Exception e) {
						}
						try {
							String[] info3 = values[2].split(",");
							name3.setText(info3[0]);
							sos3.setText(info3[1]);
						} catch (Exception e) {
						}
						Toast.makeText(context, "获取亲情号码成功....", Toast.LENGTH_SHORT).show();
					} else {
						// For a set command, or a timeout, the reply text itself is shown in the
						// popup.
						NormalpopoFilterMenu(stateStr, 100);
					}
					mProgressDialogSend.dismiss();
				} else {
					// An empty reply after all polls means the device gave no answer in time.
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
		// Queries automatically so the fields show what the device holds when the screen first
		// appears.
		if (solution) {
			solution = true;
			orderMark = "SOSQueryForJiMi";
			asyncSendOrder = new AsyncSendOrder();
			asyncSendOrder.execute(new Integer[] { 0 });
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

/*
 * An Android screen for editing one device's list of up to fifteen name and number pairs. On
 * resume, and when getWhitelist is tapped, AsyncGetWhiteNameGetDAL reads the list for the DeviceID
 * stored in preferences and fills the fields. Tapping confirm sets orderMark and runs
 * AsyncSendOrder, which submits all thirty trimmed fields and gets back a request id. It then
 * hands that id to AsyncGetResponse, which polls until it gets a reply, an error or twelve tries.
 * One spinner dialog spans each chain, and orderMark, shared by both tasks, decides what is sent
 * and how the reply is read.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.WhiteNameGetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.WhiteNameSetForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.WhiteNameGetModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

public class JiMiWhiteListActivity extends Activity {
	private Context context;
	private FamilyNumberQueryForJiMiDAL familyNumberQueryForJiMiDAL;
	private GetResponseDAL getResponseDAL;
	/**
	 * An AsyncTask instance can be executed only once, so each run stores a fresh instance here.
	 * Cancel calls therefore reach the task that was started last.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private WhiteNameGetDAL whiteNameGetDAL;
	private WhiteNameGetModel whiteNameGetModel;
	/**
	 * Neither dismissDialog nor the dialog listeners cancel this fetch task; only the send and
	 * poll tasks are cancelled.
	 */
	private AsyncGetWhiteNameGetDAL asyncGetWhiteNameGetDAL;

	private LinearLayout backgroundLinearLayout;
	private ProgressDialog mProgressDialogSend;
	/**
	 * Stays empty until confirm sets it. While it is empty, AsyncSendOrder matches neither branch
	 * and returns an empty id.
	 */
	private String orderMark = "";
	private ImageView button_Back;
	private TextView confirmText, getWhitelist;
	private TextView textview_title, getFamilynumber;
	/**
	 * Fields pair by number: nameN and sosN together form slot N, in the order they are sent and
	 * filled.
	 */
	private EditText name1, name2, name3, name4, name5, name6, name7, name8, name9, name10, name11, name12, name13,
			name14, name15;
	private EditText sos1, sos2, sos3, sos4, sos5, sos6, sos7, sos8, sos9, sos10, sos11, sos12, sos13, sos14, sos15;

	private PopupWindow popupWindow;

	private ScreenListener screenListener;
	/**
	 * Starts true and is cleared by screen-off or user-present events. After either event, later
	 * resumes no longer reload the list automatically.
	 */
	private boolean solution = true;
	/**
	 * Holds "DeviceID". Every read here falls back to -1 when the key is absent.
	 */
	private SharedPreferences globalvariablesp;

	private WhiteNameSetForJiMiDAL whiteNameSetForJiMiDAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiwhitelistsetting);

		context = this;

		screenListener = new ScreenListener(context);

		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		whiteNameSetForJiMiDAL = new WhiteNameSetForJiMiDAL();
		familyNumberQueryForJiMiDAL = new FamilyNumberQueryForJiMiDAL();
		getResponseDAL = new GetResponseDAL();
		// Creating both tasks up front gives dismissDialog and the cancel listener non-null
		// objects to cancel, even before the first send.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		whiteNameGetDAL = new WhiteNameGetDAL();
		asyncGetWhiteNameGetDAL = new AsyncGetWhiteNameGetDAL();
		whiteNameGetModel = new WhiteNameGetModel();
		// Runs after context is assigned, because initView builds the ProgressDialog from it.
		initView();
	}

	private void initView() {
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		// The dialog is not cancelable, so a back press while it shows reaches this key listener
		// instead of closing the dialog itself.
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		backgroundLinearLayout = (LinearLayout) findViewById(R.id.backgroundLinearLayout);
		backgroundLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus() returns null when no view has focus, and in that case there is
				// nothing to hide.
				View focus = getCurrentFocus();
				// getCurrentFocus() returns null when no view has focus, and then there is no
				// keyboard to hide.
				if (focus != null)
					imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		sos1 = (EditText) findViewById(R.id.sos1);
		sos2 = (EditText) findViewById(R.id.sos2);
		sos3 = (EditText) findViewById(R.id.sos3);
		sos4 = (EditText) findViewById(R.id.sos4);
		sos5 = (EditText) findViewById(R.id.sos5);
		sos6 = (EditText) findViewById(R.id.sos6);
		sos7 = (EditText) findViewById(R.id.sos7);
		sos8 = (EditText) findViewById(R.id.sos8);
		sos9 = (EditText) findViewById(R.id.sos9);
		sos10 = (EditText) findViewById(R.id.sos10);
		sos11 = (EditText) findViewById(R.id.sos11);
		sos12 = (EditText) findViewById(R.id.sos12);
		sos13 = (EditText) findViewById(R.id.sos13);
		sos14 = (EditText) findViewById(R.id.sos14);
		sos15 = (EditText) findViewById(R.id.sos15);

		name1 = (EditText) findViewById(R.id.name1);
		name2 = (EditText) findViewById(R.id.name2);
		name3 = (EditText) findViewById(R.id.name3);
		name4 = (EditText) findViewById(R.id.name4);
		name5 = (EditText) findViewById(R.id.name5);
		name6 = (EditText) findViewById(R.id.name6);
		name7 = (EditText) findViewById(R.id.name7);
		name8 = (EditText) findViewById(R.id.name8);
		name9 = (EditText) findViewById(R.id.name9);
		name10 = (EditText) findViewById(R.id.name10);
		name11 = (EditText) findViewById(R.id.name11);
		name12 = (EditText) findViewById(R.id.name12);
		name13 = (EditText) findViewById(R.id.name13);
		name14 = (EditText) findViewById(R.id.name14);
		name15 = (EditText) findViewById(R.id.name15);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(this.getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		getWhitelist = (TextView) findViewById(R.id.getWhitelist);
		getWhitelist.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new instance is needed on each tap because the previous one may already have
				// run.
				asyncGetWhiteNameGetDAL = new AsyncGetWhiteNameGetDAL();
				asyncGetWhiteNameGetDAL.execute();
				mProgressDialogSend.show();
			}
		});

		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				orderMark = "SOSNumberAdd";
				asyncSendOrder = new AsyncSendOrder();
				// The Integer argument is never read; doInBackground chooses its work from
				// orderMark.
				asyncSendOrder.execute(0);
				mProgressDialogSend.show();
			}
		});

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				JiMiWhiteListActivity.this.finish();
			}
		});
	}

	/**
	 * Shows a focusable popup with the given text in the middle of the window. Mark 100 hides the
	 * cancel button so only confirm remains, and confirm dismisses the popup. The popupWindow
	 * field always holds the latest popup, which is the one confirm closes.
	 */
	private void NormalpopoFilterMenu(String str_content, int mark) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView tv_content = (TextView) layout.findViewById(R.id.dialog_title);
		Button button_Confirm = (Button) layout.findViewById(R.id.confirm);
		Button button_Cancle = (Button) layout.findViewById(R.id.cancle);
		if (mark == 100) {
			button_Cancle.setVisibility(View.GONE);
		}
		tv_content.setText(str_content);
		button_Confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The title view only supplies the window to attach to; Gravity.CENTER with zero offsets
		// centres the popup in that window.
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Skips all work once the activity is finishing. Otherwise it closes the spinner only if it is
	 * showing, then cancels the send and poll tasks.
	 */
	public void dismissDialog() {
		if (isFinishing())
			return;
		if (mProgressDialogSend != null)
			if (mProgressDialogSend.isShowing()) {
				mProgressDialogSend.dismiss();
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
	}

	@Override
	public void onBackPressed() {
		if (mProgressDialogSend != null)
			if (mProgressDialogSend.isShowing()) {
				dismissDialog();
			} else {
				super.onBackPressed();
			}
		else {
			super.onBackPressed();
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Reacting only to ACTION_DOWN makes one press call dismissDialog once, not once for
			// the down event and again for the up event.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	@Override
	protected void onResume() {
		// begin is called on every resume, not only the first one.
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
		// Reloads the list on each resume until a screen event has cleared solution.
		if (solution == true) {
			asyncGetWhiteNameGetDAL = new AsyncGetWhiteNameGetDAL();
			asyncGetWhiteNameGetDAL.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	/**
	 * Runs the order chosen by orderMark and returns either a request id or one of the failure
	 * strings that onPostExecute checks.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... arg0) {
			String request_id = "";
			if (orderMark.equals("SOSQueryForJiMi")) {
				familyNumberQueryForJiMiDAL = new FamilyNumberQueryForJiMiDAL();
				familyNumberQueryForJiMiDAL.familyNumberQueryForJiMi(context, globalvariablesp.getInt("DeviceID", -1));
				request_id = familyNumberQueryForJiMiDAL.returnStateStr(context);
			} else if (orderMark.equals("SOSNumberAdd")) {
				whiteNameSetForJiMiDAL = new WhiteNameSetForJiMiDAL();
				// Sends the DeviceID, or -1 if it is unset, followed by the fifteen pairs as
				// name1, sos1 through name15, sos15, each trimmed, so blank fields go as empty
				// strings.
				whiteNameSetForJiMiDAL.whiteNameSetForJiMi(context, globalvariablesp.getInt("DeviceID", -1),
						name1.getText().toString().trim(), sos1.getText().toString().trim(), name2.getText()
								.toString().trim(), sos2.getText().toString().trim(),
						name3.getText().toString().trim(), sos3.getText().toString().trim(), name4.getText()
								.toString().trim(), sos4.getText().toString().trim(),
						name5.getText().toString().trim(), sos5.getText().toString().trim(), name6.getText()
								.toString().trim(), sos6.getText().toString().trim(), name7.getText().toString().trim(),
						sos7.getText().toString().trim(), name8.getText().toString().trim(), sos8.getText().toString()
								.trim(), name9.getText().toString().trim(), sos9.getText().toString().trim(), name10
								.getText().toString().trim(), sos10.getText().toString().trim(), name11.getText()
								.toString().trim(), sos11.getText().toString().trim(), name12.getText().toString()
								.trim(), sos12.getText().toString().trim(), name13.getText().toString().trim(), sos13
								.getText().toString().trim(), name14.getText().toString().trim(), sos14.getText()
								.toString().trim(), name15.getText().toString().trim(), sos15.getText().toString()
								.trim());

				request_id = whiteNameSetForJiMiDAL.returnStateStr(context);
			}
			return request_id;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Four known failure strings end the chain with a popup. "Error" is shown as a
				// fixed timeout message instead of its raw text. Any other value is taken as a
				// request id and passed to the poller.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回") || result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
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
	 * Polls for the reply to one request id. Each empty reply waits 5 s before the next try, so
	 * twelve empty replies take about 60 s plus request time and return an empty string.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String stateStr = "";
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				stateStr = getResponseDAL.returnStateStr(context);
				// "Error" becomes a fixed timeout message and stops polling, and any non-empty
				// reply is taken as the answer. An interrupt, as cancel(true) delivers, breaks out
				// with whatever was last read.
				if (stateStr.trim().equals("Error")) {
					stateStr = "网络连接超时....";
					break;
				} else {
					if (stateStr.trim().length() > 0) {
						break;
					} else {
						try {
							Thread.sleep(5000L);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
			return stateStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result means the device never answered within the polling window, so a
				// resource message is shown instead.
				if (result.trim().length() > 0) {
					// A query reply is read as "name,number;name,number;..." and fills only slots
					// one to three. Each slot has its own try, so a short reply fills what it can.
					// For example, "A,1;B" sets slot 1 to A and 1 and sets name2 to B. It then
					// fails on sos2, leaving it unchanged, and slot 3 is skipped.
					if (orderMark.equals("SOSQueryForJiMi") && !result.equals("网络连接超时....")) {
						String[] resultArray = result.split(";");
						try {
							String[] familynumberarray1 = resultArray[0].split(",");
							name1.setText(familynumberarray1[0]);
							sos1.setText(familynumberarray1[1]);
						} catch (Exception e) {
						}
						try {
							String[] familynumberarray2 = resultArray[1].split(",");
							name2.setText(familynumberarray2[0]);
							sos2.setText(familynumberarray2[1]);
						} catch (Exception e) {
						}
						try {
							String[] familynumberarray3 = resultArray[2].split(",");
							name3.setText(familynumberarray3[0]);
							sos3.setText(familynumberarray3[1]);
						} catch (Exception e) {
						}
					} else {
						// For an add order, or for the timeout text, the reply is shown as-is in a
						// popup.
						NormalpopoFilterMenu(result, 100);
					}
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Loads the stored list for the saved DeviceID; a state of 100 is the only value treated as
	 * success.
	 */
	class AsyncGetWhiteNameGetDAL extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			whiteNameGetDAL = new WhiteNameGetDAL();
			whiteNameGetDAL.getWhiteNameGetDAL(context, globalvariablesp.getInt("DeviceID", -1));
			return whiteNameGetDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Comparing with 100 unboxes the Integer, so a null state would throw here.
			if (result == 100) {
				whiteNameGetModel = whiteNameGetDAL.returnWhiteNameGetModel();
				name1.setText(whiteNameGetModel.name1);
				name2.setText(whiteNameGetModel.name2);
				name3.setText(whiteNameGetModel.name3);
				name4.setText(whiteNameGetModel.name4);
				name5.setText(whiteNameGetModel.name5);
				name6.setText(whiteNameGetModel.name6);
				name7.setText(whiteNameGetModel.name7);
				name8.setText(whiteNameGetModel.name8);
				name9.setText(whiteNameGetModel.name9);
				name10.setText(whiteNameGetModel.name10);
				name11.setText(whiteNameGetModel.name11);
				name12.setText(whiteNameGetModel.name12);
				name13.setText(whiteNameGetModel.name13);
				name14.setText(whiteNameGetModel.name14);
				name15.setText(whiteNameGetModel.name15);

				sos1.setText(whiteNameGetModel.number1);
				sos2.setText(whiteNameGetModel.number2);
				sos3.setText(whiteNameGetModel.number3);
				sos4.setText(whiteNameGetModel.number4);
				sos5.setText(whiteNameGetModel.number5);
				sos6.setText(whiteNameGetModel.number6);
				sos7.setText(whiteNameGetModel.number7);
				sos8.setText(whiteNameGetModel.number8);
				sos9.setText(whiteNameGetModel.number9);
				sos10.setText(whiteNameGetModel.number10);
				sos11.setText(whiteNameGetModel.number11);
				sos12.setText(whiteNameGetModel.number12);
				sos13.setText(whiteNameGetModel.number13);
				sos14.setText(whiteNameGetModel.number14);
				sos15.setText(whiteNameGetModel.number15);
			} else {
				// On failure only the model is blanked; the EditTexts keep whatever they showed
				// before, and no message is shown.
				whiteNameGetModel.name1 = "";
				whiteNameGetModel.name2 = "";
				whiteNameGetModel.name3 = "";
				whiteNameGetModel.name4 = "";
				whiteNameGetModel.name5 = "";
				whiteNameGetModel.name6 = "";
				whiteNameGetModel.name7 = "";
				whiteNameGetModel.name8 = "";
				whiteNameGetModel.name9 = "";
				whiteNameGetModel.name10 = "";
				whiteNameGetModel.name11 = "";
				whiteNameGetModel.name12 = "";
				whiteNameGetModel.name13 = "";
				whiteNameGetModel.name14 = "";
				whiteNameGetModel.name15 = "";
				whiteNameGetModel.number1 = "";
				whiteNameGetModel.number2 = "";
				whiteNameGetModel.number3 = "";
				whiteNameGetModel.number4 = "";
				whiteNameGetModel.number5 = "";
				whiteNameGetModel.number6 = "";
				whiteNameGetModel.number7 = "";
				whiteNameGetModel.number8 = "";
				whiteNameGetModel.number9 = "";
				whiteNameGetModel.number10 = "";
				whiteNameGetModel.number11 = "";
				whiteNameGetModel.number12 = "";
				whiteNameGetModel.number13 = "";
				whiteNameGetModel.number14 = "";
				whiteNameGetModel.number15 = "";
			}
			// The spinner closes on both paths, since the fetch has no separate timeout or retry.
			mProgressDialogSend.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the screen receiver registered in onResume.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

/*
 * Lets the user set a tracking device's working mode: mode 1 is a timed upload interval of 10 to
 * 1800, and mode 2 is a timed wake interval of 1 to 744. On resume, AsyncGetDeviceCommandByNewAll
 * requests command 124 and pre-fills the selected mode and the interval field from the device's
 * comma-separated reply. The confirm button checks the input and starts AsyncSendOrder, which
 * sends command 38. AsyncSendOrder either shows a popup for a final status or hands the returned
 * string to AsyncGetResponse, which polls for the device's answer. All three tasks share
 * ClassStatus, the interval EditText and one progress dialog, and dismissDialog cancels the send
 * and poll tasks.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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

import java.util.Map;

public class JiMiOperatingModeActivity extends Activity {
	private ImageView button_Back;
	private Context context;

	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogSend;
	private AsyncGetResponse asyncGetResponse;// 获取返回值的异步方法
	private AsyncSendOrder asyncSendOrder;// 下发指令的异步方法
	/**
	 * Task that reads the device's current mode and interval on resume.
	 */
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;

	private SendDeviceCommandDAL sendDeviceCommandDAL;// 下发指令方法
	private GetResponseDAL getResponseDAL;// 获取返回值的方法
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private PopupWindow popupWindow;// 创建弹出对象

	private TextView textview_title;
	private TextView Operatingmode_TextTextView;
	private EditText Operatingmode_EditText;
	private ImageView openBtn, closeBtn;
	private TextView confirmText;
	/**
	 * Filled from the device reply, for example "2,60" gives type "2" and interval "60"; each
	 * stays at its previous value if the reply has too few parts.
	 */
	private String operatingModeType = "";
	private String operatingModeJianGe = "";
	private RadioButton[] radioButtons;

	/**
	 * -1 until the user picks a mode or the device reports one, then 1 (upload) or 2 (wake); sent
	 * as text, for example "1", as the operation type of command 38.
	 */
	private int ClassStatus = -1;// 定义类型

	private Map<Integer, RadioButton> radioButtonsMap;

	private boolean solution = true; // 状态——当前是否开屏为true，锁屏为false
	private ScreenListener screenListener; // 锁屏广播监听对象

	/**
	 * Back on the progress dialog dismisses it and cancels the send and poll tasks; returning
	 * false leaves the key event unconsumed.
	 */
	private OnKeyListener onKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

				dismissDialog();
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to run before setContentView, or the platform rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimioperatingmode_view);
		super.onCreate(savedInstanceState);

		context = this;// 获取内容资源
		// The tasks read "DeviceID" from this preferences file, and get -1 when it is absent.
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
		// Initial instances let dismissDialog and the cancel listener call cancel before any real
		// run; every run later creates a fresh task, because an AsyncTask executes only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();

		getView();// 获取界面
	}

	private void getView() {
		// One dialog covers the fetch, the send and the polling, and each task's onPostExecute
		// dismisses it.
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Because the dialog is not cancelable, the back key reaches onKeyListener instead of
		// closing it directly.
		mProgressDialogSend.setCancelable(false); // 是否可以取消
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		// 获取标题
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		Intent intent = getIntent();// 获取传过来的名字
		// The title comes from the launching intent's "TitleText" extra.
		textview_title.setText(intent.getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		// 获取左键
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JiMiOperatingModeActivity.this.finish();
			}
		});

		// 获取text
		Operatingmode_TextTextView = (TextView) findViewById(R.id.Operatingmode_TextTextView);
		// 获取edittext
		Operatingmode_EditText = (EditText) findViewById(R.id.Operatingmode_EditText);

		// 获取控制符
		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches only when mode 1 is not already selected; the openbtn image marks the
				// chosen side.
				if (ClassStatus != 1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					Operatingmode_TextTextView.setText("定时上传间隔");
					Operatingmode_EditText.setHint("10~1800s");
				}
			}
		});
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selects mode 2 by swapping the two images and updating the label and hint.
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 2;
				Operatingmode_TextTextView.setText("定时唤醒间隔");
				Operatingmode_EditText.setHint("1~744s");
			}
		});

		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: a mode is chosen, the field is not blank, then the range
				// for that mode.
				if (ClassStatus == -1) {

					Toast.makeText(context, "请选择操作类型!", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(Operatingmode_EditText.getText().toString()
						.trim())) {

					Toast.makeText(context, "请填写参数", Toast.LENGTH_SHORT).show();

				} else if (ClassStatus == 1) {

					// ToolClass.parseNumber gives -1 for text that is not a whole int, so it fails the
					// range check; the empty case is caught by the branch above.
					if (ToolClass.parseNumber(Operatingmode_EditText.getText()
							.toString().trim()) >= 10
							&& ToolClass.parseNumber(Operatingmode_EditText
									.getText().toString().trim()) <= 1800) {
						// A new task on each confirm, since the previous instance may already have
						// run.
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(0);

						// The dialog stays up until the send, or the polling it chains, finishes.
						mProgressDialogSend.show();

					} else {

						Toast.makeText(context, "请填写正确数值", Toast.LENGTH_SHORT)
								.show();
					}

				} else if (ClassStatus == 2) {

					// For example, "744" passes, while "745", "0" or "abc" (parsed as -1) show the
					// error toast.
					if (ToolClass.parseNumber(Operatingmode_EditText.getText()
							.toString().trim()) >= 1
							&& ToolClass.parseNumber(Operatingmode_EditText
									.getText().toString().trim()) <= 744) {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(0);

						mProgressDialogSend.show();

					} else {

						Toast.makeText(context, "请填写正确数值", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}
		});

	}

	// 显示一般的弹出框
	private void NormalpopoFilterMenu(String dialog_message, int deveceid) {
		// 获取布局文件
		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView;
		// 设置对应窗口显示的内容
		mView = mLayoutInflater
				.inflate(R.layout.dialog_nomal, null, true);
		// Builds a popup from dialog_nomal, puts the message in its title view and centers it over
		// the title bar.
		TextView confirm = (TextView) mView.findViewById(R.id.dialog_title);
		Button confirmBtn = (Button) mView.findViewById(R.id.confirm);
		Button canesBtn = (Button) mView.findViewById(R.id.cancle);
		// Every caller here passes 100, so only the confirm button is shown.
		if (deveceid == 100) {
			canesBtn.setVisibility(View.GONE);
		}
		confirm.setText(dialog_message);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses whichever popup the field holds, which is the one most recently shown.
				popupWindow.dismiss();

			}
		});
		// The last argument makes the popup focusable.
		popupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
		popupWindow.update();

	}

	public void dismissDialog() {
		// Skips the dialog work once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// A cancelled task does not run onPostExecute, so a cancelled send never starts
			// polling.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Sends command 38 with the mode as a string and the trimmed interval text; the
			// EditText is read on the background thread.
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1), 38, ClassStatus
							+ "",// 操作类型
					Operatingmode_EditText.getText().toString().trim(), "");
			// The result is either a status text or a value handed to AsyncGetResponse for
			// polling.
			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// These five strings end the flow with a popup: "Error" shows a timeout message,
				// "1999" says the command was queued, and the others are shown as they are. Any
				// other string goes on to polling.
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

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {

			String result_state = "";
			// Tries up to 12 times and sleeps 5 s after each empty reply; all-empty replies give
			// 12 sleeps, about 60 s plus request time.
			int count = 1;

			while (count <= 12) {

				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result_state = getResponseDAL.returnStateStr(context);
				count++;
				if (result_state.trim().equals("Error")) {

					// "Error" is turned into a timeout message and stops the loop; any non-empty
					// reply stops it too.
					result_state = "网络连接超时....";

					break;
				} else {

					if (result_state.trim().length() > 0) {

						break;

					} else {

						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							// cancel(true) interrupts the sleep, which ends the loop early.
							break;
						}

					}
				}

			}

			return result_state;
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				// An empty result after every try shows the nodevicereturn resource text.
				if (result.trim().length() > 0) {

					NormalpopoFilterMenu(result, 100);

					mProgressDialogSend.dismiss();

				} else {

					NormalpopoFilterMenu(
							context.getResources().getString(
									R.string.nodevicereturn), 100);

					mProgressDialogSend.dismiss();
				}

			} catch (Exception e) {

				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();

			}

		}

	}

	class AsyncGetDeviceCommandByNewAll extends
			AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Command 124 reads the device's current settings; a state of 100 counts as success.
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context,
					globalvariablesp.getInt("DeviceID", -1), 124);
			return getDeviceCommandByNewAllDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 100) {
				String operatingMode = "";
				String[] operatingModes = new String[] {};
				try {
					// Each step is guarded on its own. A null reply leaves the array empty, and
					// the type and interval keep their earlier values; "1" alone sets the type but
					// not the interval.
					operatingMode = getDeviceCommandByNewAllDAL
							.returnDeviceCommandBy306DInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					operatingModes = operatingMode.split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					operatingModeType = operatingModes[0];
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					operatingModeJianGe = operatingModes[1];
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Type values other than "1" or "2" leave ClassStatus and the buttons unchanged.
				if ("1".equals(operatingModeType)) {

					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					Operatingmode_TextTextView.setText("定时上传间隔");
					Operatingmode_EditText.setHint("10~1800s");

				} else if ("2".equals(operatingModeType)) {
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 2;
					Operatingmode_TextTextView.setText("定时唤醒间隔");
					Operatingmode_EditText.setHint("1~744s");
				}

				try {
					Operatingmode_EditText.setText(operatingModeJianGe);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();

			}

			// Dismisses in both branches the dialog shown when onResume started this task.
			mProgressDialogSend.dismiss();
		}

	}

	@Override
	public void onBackPressed() {
		// While a task's dialog is showing, back cancels the work instead of leaving the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		// The listener is registered on each resume and only ever sets solution to false.
		screenListener.begin(new ScreenListener.ScreenStateListener() {

			@Override
			public void onUserPresent() {
				// 解屏
				solution = false;
				Log.v("-----", "解屏");
			}

			@Override
			public void onScreenOn() {
				// 开屏
				Log.v("-----", "开屏");
			}

			@Override
			public void onScreenOff() {
				// 锁屏
				solution = false;
				Log.v("-----", "锁屏");
			}
		});

		// solution starts true, so the first resume fetches the device settings. After a
		// screen-off or unlock event sets it false, later resumes skip the fetch, and nothing here
		// sets it back to true.
		if (solution) { // 判断状态——当前是否开屏为true，锁屏为false
			solution = true;

			asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			asyncGetDeviceCommandByNewAll.execute();
			mProgressDialogSend.show();

		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the screen receiver registered in onResume.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

/*
 * Reads a numeric setting from the device stored under DeviceID, lets the user edit it and sends
 * it back, then waits for the device's reply. On each resume that is allowed to reload,
 * AsyncGetDeviceCommandByNewAll fetches command 102 and writes the value into the input field.
 * Confirm checks the field and starts AsyncSendOrder with command code 27. A reply that is not one
 * of the listed failure strings goes to AsyncGetResponse, which polls and shows the answer in a
 * popup. All three tasks share one progress dialog, and the back key can stop the send and poll
 * tasks.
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

/**
 * 设置GPS上报时间页面
 */
public class JiMiGpsTimeActivity extends Activity {
	/**
	 * Holds this activity so the inner tasks and listeners can show toasts and dialogs and pass it
	 * to the DAL classes.
	 */
	private Context context;
	/**
	 * Only DeviceID is read from these preferences, with -1 when the key is absent.
	 */
	private SharedPreferences globalvariablesp;

	private PopupWindow popupWindow;
	/**
	 * Shared by the load, send and poll tasks; whichever task ends its chain dismisses it.
	 */
	private ProgressDialog mProgressDialogSend;// 进度条

	private EditText GpsTime_EditText;// 编辑内容
	private TextView textview_title,confirmText;// 标题
	private ImageView button_Back;// 返回

	private SendDeviceCommandDAL sendDeviceCommandDAL;// 发送指令
	private GetResponseDAL getResponseDAL;// 获取设备返回

	/**
	 * Both tasks are built in onCreate so that dismissDialog and the cancel listener have
	 * instances to cancel even before any send has run.
	 */
	private AsyncGetResponse asyncGetResponse;// 获取返回
	private AsyncSendOrder asyncSendOrder;// 发送指令

	//获取当前设置
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	/**
	 * Empty until the load task succeeds; then it holds the value put into the field.
	 */
	private String gpsTime="";

	//判断是否锁屏
	private ScreenListener screenListener;
	/**
	 * While true, onResume reloads the current setting; the screen-off and unlock callbacks set it
	 * to false.
	 */
	private boolean solution =true;// 用来判断是否在解锁过程中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimigpstime_view);
		super.onCreate(savedInstanceState);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		getView();
	}

	private void getView() {
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));// 标题
		textview_title.setVisibility(View.VISIBLE);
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

		GpsTime_EditText=(EditText)findViewById(R.id.GpsTime_EditText);

		confirmText=(TextView)findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("".equals(GpsTime_EditText.getText().toString().trim())){
					Toast.makeText(context, "请填写时间范围!", Toast.LENGTH_SHORT).show();
				}else{
					try{
					// Accepts 5 to 300 inclusive: "4" and "301" get the toast, while "300" starts
					// the send. Text that is not an int, such as "abc", makes parseInt throw, and
					// the catch only prints it, so no toast appears and nothing is sent.
					if(Integer.parseInt(GpsTime_EditText.getText().toString().trim())<5||
							Integer.parseInt(GpsTime_EditText.getText().toString().trim())>300){
						Toast.makeText(context, "请填写正确的数值!", Toast.LENGTH_SHORT).show();
					}else{
					// A fresh task is needed each time because an AsyncTask can be executed only
					// once. onPostExecute runs later on the main thread, so the dialog is already
					// showing when a task dismisses it.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
					}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Shows md5 as the message of a centred popup. A value of 100 for a hides the cancel button,
	 * and every call here passes 100. Only confirm has a listener, and it dismisses whatever popup
	 * popupWindow holds when it is clicked.
	 */
	private void NormalpopoFilterMenu(String md5, int a) { // 显示提示
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popoview = layoutInflater.inflate(R.layout.dialog_nomal, null, true);
		TextView textView = (TextView) popoview.findViewById(R.id.dialog_title);
		Button button = (Button) popoview.findViewById(R.id.confirm);
		Button concle = (Button) popoview.findViewById(R.id.cancle);
		if (a == 100) {
			concle.setVisibility(View.GONE);
		}
		textView.setText(md5);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popoview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The title view serves only as the anchor that gives the popup a window.
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// The field text is read on the worker thread, so the value sent is whatever the field
			// holds when the task runs.
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1), 27,
			GpsTime_EditText.getText().toString().trim(), "", "");
			return sendDeviceCommandDAL.returnStateStr(context);
		}
		protected void onPostExecute(String result) {
			try {
				// These five replies end the flow with a popup. "Error" becomes the timeout text,
				// "1999" becomes the queued text, and the other three are shown as they are. Any
				// other reply is passed on as the parameter of the poll task.
				if (result.trim().equals("设备不在线!") ||
						result.trim().equals("DeviceID无效") ||
						result.trim().equals("设备无返回") ||
						result.trim().equals("Error") || result.trim().equals("1999")) {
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

	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN is handled, so one press calls dismissDialog once. Returning false
			// leaves the event to the dialog's default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //监听返回

				dismissDialog();
			}
			return false;
		}
	};

	public void dismissDialog() {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// cancel(true) interrupts a running poll; its sleep then throws InterruptedException
			// and the loop ends.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}

	@Override
	public void onBackPressed() { //监听返回

		// While the dialog is showing, back stops the send and poll instead of leaving the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			String flag = "";
			// Polls up to 12 times and sleeps 5000 ms after each empty reply, the last one
			// included. A device that never answers therefore holds the task for about 60 s of
			// sleep plus request time, and an empty flag is returned.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				flag = getResponseDAL.returnStateStr(context);
				// "Error" stops polling at once with a timeout text; any non-empty reply is taken
				// as the device's answer.
				if (flag.trim().equals("Error")) {
					flag = "网络连接超时....";
					break;
				} else if (flag.trim().length() > 0) {
					break;
				} else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			return flag;
		}

		protected void onPostExecute(String result) {
			try {
				// An empty result, whether after all polls or after an interrupt, shows the
				// no-return string resource.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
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

	//-----------------------------获取当前设置-----------------------------------------------------
	@Override
	protected void onResume() {
		// The listener is registered on every resume and released by the title back button or
		// onDestroy.
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}
			@Override
			public void onScreenOff() {
				solution=false;
				Log.v("-----", "锁屏");
			}
			@Override
			public void onUserPresent() {
				solution=false;
				Log.v("-----", "解屏");
			}
		});
		// Screen-off or unlock events clear solution, and nothing here sets it back to true. After
		// a lock, later resumes therefore skip the reload.
		if(solution) {
			solution=true;
			asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			asyncGetDeviceCommandByNewAll.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	//获取最新数据
	class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer,Integer,Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			//获取306D指令内容
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context, globalvariablesp.getInt("DeviceID", -1),102);
			return getDeviceCommandByNewAllDAL.returnState();
		}
		protected void onPostExecute(Integer result) {
			// State 100 is the success path. The value is read from the same DAL instance that
			// doInBackground filled, and any other state shows a timeout toast.
			if(result==100){
				try {
					gpsTime = getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
					GpsTime_EditText.setText(gpsTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// Runs on both paths, including after the caught exception, so the dialog shown in
			// onResume always closes.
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

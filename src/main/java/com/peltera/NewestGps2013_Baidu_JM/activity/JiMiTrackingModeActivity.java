/*
 * Lets the user view and change a device's tracking mode: off, or on with an interval and a
 * duration. On resume, while the solution flag is still true, AsyncGetDeviceCommandByNewAll
 * fetches the current setting and fills the toggles and fields. The save button runs
 * AsyncSendOrder, which either reports an immediate outcome or hands its result string to
 * AsyncGetResponse to poll for the device's reply. ClassStatus is the state shared by the toggles,
 * the loader and the sender. A single ProgressDialog covers both loading and sending, and Back can
 * close it early.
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ToolClass;

/**
 * 跟踪模式
 * 
 */
public class JiMiTrackingModeActivity extends Activity {
	/**
	 * 声明ProgressDialog
	 */
	private ProgressDialog mProgressDialogSend;
	/**
	 * 界面加载文本显示
	 */
	private TextView textview_title;
	/**
	 * 返回按钮
	 */
	private ImageView button_Back;
	/**
	 * 1开启跟踪
	 */
	private ImageView openBtn;
	/**
	 * 0关闭跟踪
	 */
	private ImageView closeBtn;
	/**
	 * 跟踪间隔（5~300）
	 */
	private EditText JianGe_EditText;
	/**
	 * 跟踪持续时间（10~28800）
	 */
	private EditText ChiXu_EditText;
	/**
	 * 保存按钮
	 */
	private TextView confirmText;
	/**
	 * 从偏好参数中获取
	 */
	private SharedPreferences globalvariablesp;
	/**
	 * 需要的Context
	 */
	private Context context;
	/**
	 * 手机屏幕状态
	 */
	private ScreenListener screenListener;
	/**
	 * PopupWindow 框
	 */
	private PopupWindow popupWindow;

	/**
	 * Each background run replaces these with a fresh instance, so they hold the DAL of the most
	 * recent request; the load task reads its reply back from the same object in onPostExecute.
	 */
	private GetResponseDAL getResponseDAL;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;

	/**
	 * 声明异步方法
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;

	/**
	 * Selected mode: -1 means nothing is chosen and blocks saving, 0 is off and 1 is on. It is
	 * sent to the device as its decimal string, for example "1".
	 */
	private int ClassStatus = -1;
	/**
	 * Raw parts of the loaded setting. A part missing from a short reply keeps the value from an
	 * earlier load in this activity.
	 */
	private String trackingModeType = "";//0关闭，1开启
	private String trackingModeJianGe = "";//跟踪间隔
	private String trackingModeTime = "";//跟踪持续时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimitrackingmode_view);

		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", 0);
		// 实例化Listener对象
		screenListener = new ScreenListener(context);
		// 实例化DAL对象
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
		// 实例化异步方法对象
		asyncSendOrder = new AsyncSendOrder();
		// These instances exist before any save so that the cancel calls in the dialog listeners
		// and in dismissDialog have a target. Each later run creates a new instance because an
		// AsyncTask can execute only once.
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();

		getView();
	}

	/**
	 * 初始化控件
	 */
	private void getView() {
		// 设置ProgressDialog(进度条)
		// 初始化对象
		mProgressDialogSend = new ProgressDialog(context);
		// 设置对话框显示信息
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		// 设置进度条风格：风格为圆形
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 是否可以取消
		mProgressDialogSend.setCancelable(false);
		// 监听dialog cancel事件
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						// Passing true also interrupts a running background thread, which ends
						// AsyncGetResponse's sleep loop early.
						asyncSendOrder.cancel(true);
						asyncGetResponse.cancel(true);
					}
				});
		// 监听dialog 按键事件
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title
				.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		// "返回"按钮
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//1开启跟踪
		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping "on" again while it is already selected does nothing; the close handler
				// below has no such check and simply re-applies the same state.
				if(ClassStatus!=1){
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus=1;
				}
			}
		});
		//0关闭跟踪
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus=0;
			}
		});
		
		JianGe_EditText = (EditText) findViewById(R.id.JianGe_EditText);
		ChiXu_EditText = (EditText) findViewById(R.id.ChiXu_EditText);
		//保存按钮
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs a mode. "On" also needs both numbers in range, while "off" sends at
				// once without checking the fields, which may be empty.
				if(ClassStatus==-1){
					Toast.makeText(context, "请选择模式!", Toast.LENGTH_SHORT).show();
				}else if(ClassStatus==1){
					if("".equals(JianGe_EditText.getText().toString().trim())
							||"".equals(ChiXu_EditText.getText().toString().trim())){
						Toast.makeText(context, "请填写参数!", Toast.LENGTH_SHORT).show();
					}else if(ToolClass.parseNumber(JianGe_EditText.getText().toString().trim())>=5
							&&ToolClass.parseNumber(JianGe_EditText.getText().toString().trim())<=300){
						// Both fields are checked against the ranges in the field comments:
						// interval 5 to 300, duration 10 to 28800. A non-numeric entry parses
						// as -1 and fails the range check.
						if(ToolClass.parseNumber(ChiXu_EditText.getText().toString().trim())>=10
								&&ToolClass.parseNumber(ChiXu_EditText.getText().toString().trim())<=28800){
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(0);
							// The dialog stays up through the send and any reply polling, and
							// AsyncSendOrder or AsyncGetResponse dismisses it.
							mProgressDialogSend.show();
						}else{
							Toast.makeText(context, "请填写正确的数值!", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "请填写正确的数值!", Toast.LENGTH_SHORT).show();
					}
				}else{
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}

	/**
	 * 提示信息布局
	 * 
	 * @param message
	 */
	private void NormalpopoFilterMenu(String message, int timer) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView) layout
				.findViewById(R.id.dialog_title);
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		Button cancle = (Button) layout.findViewById(R.id.cancle);
		// Every caller in this class passes 100, so the popup shows only its confirm button.
		if(timer==100){
			cancle.setVisibility(View.GONE);
		}
		dialog_title.setText(message);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the popup held in the field; each call replaces that field, so only
				// the latest popup is reachable here.
				popupWindow.dismiss();
			}
		});
		// 宽高为包裹内容大小，可获得焦点
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// 在根节点view显示的位置，决定背景色block的范围
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * 取消ProgressDialog
	 */
	public void dismissDialog() {
		// Does nothing once the activity is already finishing.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialogSend != null) {
			if (mProgressDialogSend.isShowing()) {
				// Calling dismiss does not fire the cancel listener, so both tasks are cancelled
				// here explicitly. The loading task is not among them, so a load already in
				// progress still fills the fields.
				mProgressDialogSend.dismiss();
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		}
	}

	/**
	 * 按返回键时取消ProgressDialog
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Reacting only to ACTION_DOWN keeps a single press from running dismissDialog twice.
			// Returning false leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	/**
	 * 按下返回键取消mProgressDialogSend
	 */
	@Override
	public void onBackPressed() {
		// The first Back press only closes a showing dialog and cancels the request; the activity
		// finishes on the next press.
		if (mProgressDialogSend != null) {
			if (mProgressDialogSend.isShowing()) {
				dismissDialog();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 判断屏幕状态
	 */
	private boolean solution = true;
	// 解决方案　false表示在后台，不执行加载窗体， true表示在最前方，执行加载窗体

	@Override
	protected void onResume() {
		// 开始监听
		screenListener.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");
			}

			@Override
			public void onScreenOff() {
				// Screen off or unlock clears the flag. The only assignment back to true sits
				// inside the true branch below, so once the flag is cleared no later resume
				// reloads the setting or shows the dialog.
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
			// A new task is created on each resume because an AsyncTask runs only once. The dialog
			// shown next is dismissed at the end of its onPostExecute.
			asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
			asyncGetDeviceCommandByNewAll.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}

	class AsyncGetDeviceCommandByNewAll extends
			AsyncTask<Integer, Integer, Integer> {
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
			// Sends command code 129 for the stored DeviceID, or -1 if none is stored.
			getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context,
					globalvariablesp.getInt("DeviceID",
							-1), 129);
			int state = getDeviceCommandByNewAllDAL.returnState();
			return state;
		}

		protected void onPostExecute(Integer result) {
			// State 100 counts as success; any other value only shows a timeout toast.
			if (result == 100) {
				String info = "";
				String[] inforStr = new String[0];
				try {
					info = getDeviceCommandByNewAllDAL
							.returnDeviceCommandBy306DInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply is read as comma-separated mode, interval and duration, so "1,30,600"
				// gives mode 1, interval 30 and duration 600. Each part is read in its own try, so
				// a short reply such as "0" still sets the mode while the missing parts keep their
				// previous values.
				try {
					inforStr = info.split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				//跟踪模式标志位
				try {
					trackingModeType = inforStr[0];
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				//跟踪间隔
				try {
					trackingModeJianGe = inforStr[1];
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				//跟踪持续时间
				try {
					trackingModeTime = inforStr[2];
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			
				// Any value other than "0" or "1" shows both buttons unselected and sets -1, so
				// saving asks for a mode first. This includes the empty string that remains when
				// reading the info fails.
				if("0".equals(trackingModeType)){
					openBtn.setImageResource(R.drawable.closebtn);
                    closeBtn.setImageResource(R.drawable.openbtn);
                    ClassStatus=0;
				}else if("1".equals(trackingModeType)){
					openBtn.setImageResource(R.drawable.openbtn);
                    closeBtn.setImageResource(R.drawable.closebtn);
                    ClassStatus=1;
				}else{
					openBtn.setImageResource(R.drawable.closebtn);
                    closeBtn.setImageResource(R.drawable.closebtn);
                    ClassStatus=-1;
				}
				try {
					// The fields are filled only for mode 1 and cleared otherwise, so an "off"
					// save sends empty values unless the user types some.
					if(ClassStatus==1){
						JianGe_EditText.setText(trackingModeJianGe);
					}else{
						JianGe_EditText.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if(ClassStatus==1){
						ChiXu_EditText.setText(trackingModeTime);
					}else{
						ChiXu_EditText.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT).show();
			}
			// Runs whether or not the load succeeded.
			mProgressDialogSend.dismiss();
		}
	}

	/**
	 * 获得返回车辆信息，用于判断是否有返回车辆指令
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			String result = "";
			// Polls up to 12 times and sleeps 5 seconds after each empty reply, so with no answer
			// it returns "" after about 60 seconds. "Error" stops the loop at once with a timeout
			// message, and any non-empty reply ends it. params[0] is the result string from
			// AsyncSendOrder.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				result = getResponseDAL.returnStateStr(context);
				if (result.trim().equals("Error")) {
					result = "网络连接超时....";
					break;
				} else {
					if (result.trim().length() > 0) {
						break;
					} else {
						try {
							Thread.sleep(5000);// 休眠5S后再调用
						} catch (InterruptedException e) {
							// The interrupt comes from cancel(true). The task then ends as
							// cancelled, so onPostExecute does not run.
							break;
						}
					}
				}
			}
			return result;
		}

		protected void onPostExecute(String result) {
			try {
				// An empty result means every poll came back empty and is shown as the no-reply
				// message; otherwise the device's reply is shown as it is.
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

	/**
	 * 发送车辆指令
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			// Command code 39 carries the mode as a string plus the trimmed interval and duration
			// text, read from the fields when the task runs.
			sendDeviceCommandDAL.sendDeviceCommand(
					context,
					globalvariablesp.getInt("DeviceID",
							-1),
					39,
					ClassStatus+"",
					JianGe_EditText.getText().toString().trim(),ChiXu_EditText.getText().toString().trim());
			String result = sendDeviceCommandDAL.returnStateStr(context);
			return result;
		}

		protected void onPostExecute(String result) {
			try {
				// These five results end the request at once. "Error" is shown as a network
				// timeout, "1999" as the command being queued for delivery, and the other three as
				// they are. Any other result goes to AsyncGetResponse as its request string, and
				// the dialog stays up while it polls.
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

	@Override
	protected void onDestroy() {
		// Releases the screen receiver registered in onResume.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

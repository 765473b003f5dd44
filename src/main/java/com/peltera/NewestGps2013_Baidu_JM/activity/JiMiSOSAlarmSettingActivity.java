/*
 * Lets the user read and change a tracking device's SOS alarm switch and alarm mode. ClassStatus
 * holds the switch and timingLocationInt the index of the chosen radio of four; the open and close
 * images and the radios display both. On resume, until a screen lock or unlock has been seen,
 * AsyncGetDeviceSetting loads the stored setting into those two fields. Confirm sends them through
 * AsyncSendOrder, and any reply that is not a known error goes to AsyncGetResponse, which polls
 * for the device's answer and shows it in a popup. When the "which" extra is "GK306D", an extra
 * radio pair sets paramer3, and two task classes read and send a comma-joined setting string. One
 * shared ProgressDialog covers every request, and back while it shows cancels the send and
 * response tasks.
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
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备SOS报紧急报警设置
 * 
 */
public class JiMiSOSAlarmSettingActivity extends Activity implements OnClickListener{

	private Context context;// 上下文
	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogSend;// 过渡界面layout
	private SendDeviceCommandDAL sendDeviceCommandDAL;//下发指令DAL类
	private GetResponseDAL getResponseDAL;//应答DAL类
	private AsyncSendOrder asyncSendOrder;//发送请求指令
	private AsyncGetResponse asyncGetResponse;//获取应答异步
	/**
	 * Confirm refuses to send while either value is still -1.
	 */
	private int timingLocationInt = -1,ClassStatus=-1;//timingLocationInt表示radiobutton索引\n ClassStatus状态表示（0-关闭，1-打开)--1为初始化值
	
	private GetDeviceSettingDAL getDeviceSettingDAL;//获取设备设置
	private DeviceSettingModel deviceSetting;
	/**
	 * The device stores modes 2 and 3 swapped relative to radio indexes 2 and 3, so these raw
	 * values are remapped before use.
	 */
	private int SOSAlarm,SOSAlarmMode;//SOSAlarm-SOS报警开关，SOSAlarmMode-SOS报警模式
	
	private ImageView button_Back;// 返回
	/**
	 * Set only by the GK306D radio pair, to "1" or "3"; until one is checked it stays null and
	 * getParamer appends "null".
	 */
	private String paramer3;

	/**
	 * Starts true so the first onResume fetches; the screen-off and user-present callbacks set it
	 * false, and nothing sets it back, so later resumes skip the fetch.
	 */
	private boolean solution=true;//锁屏或解屏后回到界面时不再重新获取设置
	private ScreenListener screenListener;
	private TextView textview_title,getSosAlarm;//标题 按钮 -》获取SOS报警设置
	
    private LinearLayout getAlarmLinearLayout;
    private TextView getAlarmNumber;
    private RadioButton radioButton1,radioButton3;



	private GetDeviceCommandBy306DDAL getDeviceCommandBy306DDAL;
	private AsyncGetDeviceCommandBy306D asyncGetDeviceCommandBy306D;
	private AsyncSendDeviceCommandBy306D asyncSendDeviceCommandBy306D;
	
	/**
	 * A missing "which" extra makes this null; the equals call in initView then throws inside its
	 * try and the GK306D views stay hidden.
	 */
	private String which = "-1";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.jimisosalarmsetting);

		context = this;
		
		// Created here but only started in onResume, where its callbacks update solution.
		screenListener=new ScreenListener(context);
		
		// Supplies the DeviceID that every background task reads, with -1 when it is absent.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		// These first instances give dismissDialog and the dialog's cancel listener objects to
		// cancel before any send; each request builds a fresh task because an AsyncTask can run
		// only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();

		// 初始化view
		initView();
	}

	/*************************************************************************** 初始化view***************************************************************************/
	private RadioButton[] radioButtons;
	
	/**
	 * Wires the switch images, the four mode radios, the progress dialog, the read, confirm and
	 * back buttons, and the GK306D extras.
	 */
	private void initView() {

		openBtn = (ImageView) findViewById(R.id.openBtn);
		
		openBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when not already open: re-enables and unchecks the radios, then
				// re-checks the remembered mode; with no mode chosen the map returns null and the
				// exception is swallowed.
				if(ClassStatus!=1){
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					setClick(true);//获得radio
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Always switches off; a missing mode is defaulted to index 0 so confirm can still
				// send, and the radios are disabled and unchecked.
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
				if(timingLocationInt==-1){
					timingLocationInt=0;
				}
				setClick(false);//不能选择radio
			}
		});

		// Array position and map key are the same index, which onClick, setClick and the mode
		// mapping all rely on.
		radioButtons = new RadioButton[4];
        radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
        radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
        radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
        radioButtons[3] = (RadioButton) findViewById(R.id.radioButton4);

        radioButtonsMap = new HashMap<Integer, RadioButton>();
        for (int i=0;i<radioButtons.length;i++){
        	radioButtons[i].setOnClickListener(this);
            radioButtonsMap.put(i, radioButtons[i]);
        }
        
        //发送中过渡dialog
        mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		
		// Cancels all four task fields when the dialog is cancelled.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
				asyncSendDeviceCommandBy306D.cancel(true);
				asyncGetDeviceCommandBy306D.cancel(true);
			}
		});
		// Back presses while the dialog shows go to dismissDialog.
		mProgressDialogSend.setOnKeyListener(onKeyListener);

		//标题title
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		//获取SOS报警设置
		getSosAlarm = (TextView) findViewById(R.id.getSosAlarm);
		try {
			// Calling equals on the literal keeps a missing extra from throwing, so such devices
			// show the read button.
			if("GT350".equals(getIntent().getStringExtra("DeviceType"))){
				getSosAlarm.setVisibility(View.GONE);
			}else{
				getSosAlarm.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			getSosAlarm.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
		
		
		getSosAlarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 尚未选择模式时map中没有对应的radio
				try {
					// Clears the shown mode first so only the freshly read one ends up checked.
					radioButtonsMap.get(timingLocationInt).setChecked(false);
				} catch (Exception e) {
				}
				asyncGetDeviceSetting = new AsyncGetDeviceSetting();
				asyncGetDeviceSetting.execute();
				mProgressDialogSend.show();
			}
		});

		/**************************************************这儿是针对GK306D👇************************************************************/
		try {
			which = getIntent().getStringExtra("which");
			// Only this device variant shows the extra radio pair and the number row and hides the
			// plain read button.
			if(which.equals("GK306D")){
				getAlarmLinearLayout = (LinearLayout) findViewById(R.id.getAlarmLinearLayout);
				getAlarmNumber = (TextView) findViewById(R.id.getAlarmNumber);
				getAlarmLinearLayout.setVisibility(View.VISIBLE);
				getAlarmNumber.setVisibility(View.VISIBLE);
				getSosAlarm.setVisibility(View.GONE);//隐藏原来的查询
				
		        radioButton1 = (RadioButton) findViewById(R.id.radio1);
		        radioButton3 = (RadioButton) findViewById(R.id.radio3);
		        // Both share one listener, which keeps the pair mutually exclusive and records the
		        // chosen value in paramer3.
		        radioButton1.setOnCheckedChangeListener(onCheckChangeListener);
		        radioButton3.setOnCheckedChangeListener(onCheckChangeListener);
			}
		} catch (Exception e) {
			
		}
			
		/**************************************************上面是针对GK306D👆************************************************************/		
			
		//确认按钮
		confirmText = (TextView) findViewById(R.id.confirmText);
		
		confirmText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The mode is tested before the switch, so a missing mode is reported first even
				// when the switch is also unset.
				if(timingLocationInt==-1){
					Toast.makeText(context, "请选择Sos报警模式!", Toast.LENGTH_SHORT).show();
				}else if (ClassStatus == -1) {
					Toast.makeText(context, "请选择Sos开关！", Toast.LENGTH_SHORT).show();
				} else {
					// Radio index 2 and 3 are swapped on the way out: index 2 is sent as mode 3
					// and index 3 as mode 2, matching the reverse swap applied when a setting is
					// read back. timingLocationInt is restored after the send, so pressing confirm
					// again without reselecting sends the same value.
					int selectedIndex = timingLocationInt;
					switch (timingLocationInt) {
					case 0:
						timingLocationInt = 0;
						break;
					case 1:
						timingLocationInt = 1;
						break;
					case 2:
						timingLocationInt = 3;
						break;
					case 3:
						timingLocationInt = 2;
						break;
					}
					
					asyncSendOrder = new AsyncSendOrder();
					// The mapped mode travels as params[0]; ClassStatus is read later, on the
					// background thread.
					asyncSendOrder.execute(timingLocationInt);
					timingLocationInt = selectedIndex;
					mProgressDialogSend.show();
				}
			}
		});

		// 返回按钮
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Releases the screen receiver before leaving, since finish alone does not.
				screenListener.unregisterListener();
				finish();
			}
		});

	}
	
	/**
	 * Clears both buttons, then re-checks the one that just became checked and stores its value;
	 * an uncheck event only clears both. CompoundButton does not re-broadcast setChecked calls
	 * made inside its own listener, so this does not recurse.
	 */
	private OnCheckedChangeListener onCheckChangeListener=new OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			radioButton1.setChecked(false);
			radioButton3.setChecked(false);
			switch (buttonView.getId()){	
			case R.id.radio1:
				if(isChecked){
					radioButton1.setChecked(true);
                    paramer3="1";
				}
				break;
			case R.id.radio3:
				if(isChecked){
					radioButton3.setChecked(true);
                    paramer3="3";
				}
				break;
			}		
		}
		
	};


	/**
	 * Shows a message in a focusable popup centred on the title; the confirm button closes it. A
	 * result of 100 hides the cancel button, and every caller passes 100.
	 */
	private void NormalpopoFilterMenu(String NotificationText, int result) {
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mLayoutInflater.inflate(R.layout.dialog_nomal, null, true);
		TextView dialog_confirmText, dialog_cancleText;
		dialog_confirmText = (TextView) mView.findViewById(R.id.dialog_title);
		Button confirm = (Button) mView.findViewById(R.id.confirm);
		Button cancle = (Button) mView.findViewById(R.id.cancle);
		if(result == 100){
			cancle.setVisibility(View.GONE);
		}
		
		dialog_confirmText.setText(NotificationText);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				M345GOptionMenuQuantityChangePop.dismiss();
			}
		});

		M345GOptionMenuQuantityChangePop = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		M345GOptionMenuQuantityChangePop.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		M345GOptionMenuQuantityChangePop.update();
	}
	
	/**
	 * Replaced by each new popup; confirm dismisses whichever popup this field holds at click
	 * time.
	 */
	private PopupWindow M345GOptionMenuQuantityChangePop;

	/**
	 * Together act as one switch: the side showing the "open" drawable is the active state.
	 */
	private ImageView openBtn,closeBtn;;// 开关1-打开0-关闭
	private TextView confirmText;

	private Map<Integer, RadioButton> radioButtonsMap;
	
	
	/*************************************************************************** 参数设定***************************************************************************/
	private String getParamer() {//参数拼接
		String result = null;
		result = ClassStatus + "," + timingLocationInt+","+paramer3;
		return result;
	}

	// 设置SOS报警状态
	private void setAlarmState(String paramer) {
		String[] params = paramer.split(",");//以逗号分割
		//status 0-关闭，1-打开
		if(params[0].equals("0")){
			openBtn.setImageResource(R.drawable.closebtn);
			closeBtn.setImageResource(R.drawable.openbtn);
			ClassStatus=0;
		}else if(params[0].equals("1")){
			openBtn.setImageResource(R.drawable.openbtn);
			closeBtn.setImageResource(R.drawable.closebtn);
			ClassStatus=1;
		}
		

		switch (Integer.parseInt(params[1])) {
		case 0:
			timingLocationInt=0;
			break;
		case 1:
			timingLocationInt=1;
			break;
		case 2:
			timingLocationInt=3;
			break;
		case 3:
			timingLocationInt=2;
			break;
		}
		// Needs a mode index from 0 to 3 by this point; an unknown mode with no earlier choice
		// leaves -1, and the map returns null.
		radioButtonsMap.get(timingLocationInt).setChecked(true);
		if(params[2].equals("1")){
			radioButton1.setChecked(true);
            radioButton3.setChecked(false);
            paramer3="1";
		}else if(params[2].equals("3")){
			radioButton1.setChecked(false);
            radioButton3.setChecked(true);
            paramer3="3";
		}
		
	}

	
	/**
	 * Loops over the map's size but indexes the array; the two hold the same four buttons.
	 */
	private void setClick(boolean flag)//radio 是否可选
	{
		for (int i=0;i<radioButtonsMap.size();i++){
			radioButtons[i].setClickable(flag);
			radioButtons[i].setChecked(false);
        }
	}
		
	/*************************************************************************** RadioButton选择监听***************************************************************************/
	@Override
	public void onClick(View view) {
		for (int i=0;i<radioButtonsMap.size();i++){
            if(radioButtonsMap.get(i).getId()==view.getId()){
                radioButtonsMap.get(i).setChecked(true);
                timingLocationInt = i;
            }else{
                radioButtonsMap.get(i).setChecked(false);
            }
        }
		
	}
	

	/*************************************************************************** 关闭弹出窗***************************************************************************/
	public void dismissDialog() {
		// 如果当前界面不处于显示状态
		if (this.isFinishing()) {
			return;
		}
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// cancel(true) interrupts the worker thread, so AsyncGetResponse leaves its polling
			// loop through the InterruptedException break; the fetch and GK306D tasks are not
			// cancelled here.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}
	
    private OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
    	
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
    			dismissDialog();
    		}
            // Returning false leaves the key event to the dialog's own handling.
            return false;
        }

    };
    
	// 按back键
	@Override
	public void onBackPressed() {
		// 如果progressDialog 在显示状态，那么点击back 隐藏 progressDialog
		if (null != mProgressDialogSend && mProgressDialogSend.isShowing()) {
			// The first back press only ends a running request; a second one leaves the screen.
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}
	

	/*************************************************************************** onResume***************************************************************************/
	@Override
	protected void onResume() {
		// Registers the screen callbacks on every resume.
		screenListener.begin(new ScreenListener.ScreenStateListener() {

			@Override
			public void onUserPresent() {
				solution=false;
				Log.v("-----", "解屏");
			}

			@Override
			public void onScreenOn() {
				Log.v("-----", "开屏");

			}

			@Override
			public void onScreenOff() {
				solution=false;
				Log.v("-----", "锁屏");

			}
		});
		// Fetches only while no screen lock or unlock has been seen.
		if(solution){
			solution=true;
			asyncGetDeviceSetting = new AsyncGetDeviceSetting();
			asyncGetDeviceSetting.execute();
			mProgressDialogSend.show();
		}
		super.onResume();
	}
	
	/*************************************************************************** 获取设备设置***************************************************************************/
	private AsyncGetDeviceSetting asyncGetDeviceSetting;

	/**
	 * Loads the device's stored setting off the UI thread and shows it on the switch and radios.
	 */
	class AsyncGetDeviceSetting extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				getDeviceSettingDAL = new GetDeviceSettingDAL();
				getDeviceSettingDAL.getGetDeviceSettingData(context, globalvariablesp.getInt("DeviceID", -1));
				deviceSetting = getDeviceSettingDAL.returnDeviceSettingModel();
			} catch (Exception e) {
				// The returned string is ignored by onPostExecute, which reads deviceSetting
				// directly; a failed load leaves the previous value, and a null model throws
				// inside onPostExecute's try.
				return "100";
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			
			try {

				SOSAlarm = deviceSetting.SOSAlarm;
				SOSAlarmMode = deviceSetting.SOSAlarmMode;
				Log.v("SOSAlarm,SOSAlarmMode", SOSAlarm+","+SOSAlarmMode);
				// Any value other than 0 or 1 shows both images as off and resets ClassStatus to
				// -1, so confirm asks for a choice.
				if(SOSAlarm == 0){
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
				}else if(SOSAlarm == 1){
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
				}else{
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}
				
				// Mode 2 maps to index 3 and mode 3 to index 2; for example SOSAlarmMode 2 checks
				// radioButtons[3]. Other values leave the index as it was.
				switch (SOSAlarmMode) {
				case 0:
					timingLocationInt=0;
					break;
				case 1:
					timingLocationInt=1;
					break;
				case 2:
					timingLocationInt=3;
					break;
				case 3:
					timingLocationInt=2;
					break;
				}
			} catch (Exception e) {
			}

			// The dialog closes whether or not the setting could be applied.
			mProgressDialogSend.dismiss();
			try {
				radioButtonsMap.get(timingLocationInt).setChecked(true);
			} catch (Exception e) {
			}
		}

	}

	/*************************************************************************** 获取应答***************************************************************************/
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String strstatus = "";
			// 最多尝试12次
			for (int i = 1; i <= 12; i++) {

				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				strstatus = getResponseDAL.returnStateStr(context);

				// "Error" becomes a timeout message and stops polling immediately.
				if (strstatus.trim().equals("Error")) {
					strstatus = "网络连接超时....";
					break;
				}

				if (strstatus.trim().length() > 0) {
					break;
				}

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					break;
				}

			}

			return strstatus;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result after all attempts shows the no-reply message instead.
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

	/*************************************************************************** 发送请求指令***************************************************************************/
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			sendDeviceCommandDAL = new SendDeviceCommandDAL();
			sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1), 19, ClassStatus + "", params[0] + "", "");

			return sendDeviceCommandDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// These replies end the request with a popup, "1999" meaning the command was
				// queued; anything else is treated as the key to poll with, and the dialog stays
				// up until AsyncGetResponse finishes.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回") || result.trim().equals("Error")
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
	
	
	/*************************************************************************** GK306D指令***************************************************************************/
	class AsyncGetDeviceCommandBy306D extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandBy306DDAL = new GetDeviceCommandBy306DDAL();
			getDeviceCommandBy306DDAL.getDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1), "114");
			return getDeviceCommandBy306DDAL.returnState();

		}

		@Override
		protected void onPostExecute(Integer result) {
			// Any other state shows the failure toast and leaves the current display as it is.
			if (result == 100) {
				String strResult = getDeviceCommandBy306DDAL.returnDeviceCommandBy306DInfo();
				Log.i("WebServiceObject", strResult);
				setAlarmState(strResult);
			} else {
				Toast.makeText(context, context.getString(R.string.orderset_get_date_failure), Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSend.dismiss();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Sends the joined GK306D setting from getParamer with code "119".
	 */
	class AsyncSendDeviceCommandBy306D extends AsyncTask<Integer, Integer, String> {

		private SendDeviceCommandBy306DDAL sendDeviceCommandBy306DDAL;

		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandBy306DDAL = new SendDeviceCommandBy306DDAL();
			sendDeviceCommandBy306DDAL.sendDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1), "119",getParamer());
			return sendDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				
				Log.i("WebServiceObject", result);
				// 设备不在线，返回提示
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
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {
		// The title back button may already have released the screen receiver.
		screenListener.unregisterListener();
		super.onDestroy();
	}

}

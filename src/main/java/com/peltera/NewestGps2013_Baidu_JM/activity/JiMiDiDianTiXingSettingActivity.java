/*
 * Lets the user turn a device setting on or off, pick one of two types, and send that choice to
 * the device identified by the stored DeviceID. On resume, and from the get-settings button,
 * AsyncGetDeviceSettingALL loads the current value and parses its LowPower string of the form
 * switch,type to set the buttons. The confirm button starts AsyncSendOrder. That task either shows
 * a popup for a known status string or hands the returned string to AsyncGetResponse, which polls
 * for the device's reply. ClassStatus and timingLocationInt are the shared state that the click
 * handlers, the tasks and the command parameters all read and write. mProgressDialogSend is shown
 * whenever a task is started from this screen.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingALLDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener so both radio buttons share the onClick method below, which keeps
 * them mutually exclusive by hand.
 */
public class JiMiDiDianTiXingSettingActivity extends Activity implements OnClickListener{
	//TitleLayout
	private Context context;
	private TextView textview_title;
	private ImageView button_Back;
	private SharedPreferences globalvariablesp ;
	/**
	 * Switch state: -1 until the user or a device reply sets it, 0 for off, 1 for on.
	 * AsyncSendOrder sends it as the first command value.
	 */
	private int ClassStatus = -1;
	private SendDeviceCommandDAL sendDeviceCommandDAL; 
	private ProgressDialog mProgressDialogSend;
	private GetResponseDAL getResponseDAL; 
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL;
	private ImageView openBtn,closeBtn;
	private TextView getAlarm,confirmText;
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	/**
	 * Index of the selected radio button, 0 or 1, or -1 when none is selected. It is the key into
	 * radioButtonsMap and is sent as the second command value.
	 */
	private int timingLocationInt = -1;
	private PopupWindow popupWindow; 
	private ScreenListener screenListener;
	/**
	 * Cleared by the screen-off and user-present callbacks and never set back to true. After that,
	 * every later onResume of this instance skips the automatic settings reload.
	 */
	private boolean solution = true;
	private DeviceSettingALLModel deviceSettingALLModel;
	/**
	 * diDianBtn and diDianType hold the two comma-separated fields of LowPower. They are fields,
	 * so a parse that throws before assigning them leaves the earlier values in place.
	 */
	private String diDianBtn;
	private String diDianType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimididiantixingsetting);	
		this.context = JiMiDiDianTiXingSettingActivity.this;
		// Each background task reads DeviceID from these preferences, with -1 used when the key is
		// missing.
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);	
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL(); 
		getResponseDAL = new GetResponseDAL();
		getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
		asyncSendOrder=new AsyncSendOrder();
		asyncGetResponse=new AsyncGetResponse();
		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
		deviceSettingALLModel = new DeviceSettingALLModel();
		// getView creates the radio map and the progress dialog, which onResume and every task
		// later use.
		getView();		
		}
	/**
	 * @method 获取View
	 */
	private void getView() {
		
		textview_title = (TextView) findViewById(R.id.main_title_textview_center); 
		// The title text comes from the caller's TitleText extra.
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		
		//Back,返回按钮
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view) {		
				// Releases the screen-state receiver before finishing this screen.
				screenListener.unregisterListener();
			    finish();
			}
		});
		
		openBtn = (ImageView) findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping on while already on does nothing, so the current selection is kept.
				// Otherwise setClick(true) clears both checks, and the stored index is re-checked.
				// When the index is -1 the map returns null, the exception is swallowed, and
				// nothing is checked.
				if (ClassStatus!=1) {
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					setClick(true);
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {
					}
				}
			}
		});
		
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus = 0;
				// With the switch off and no type chosen yet, type 0 is filled in so confirm
				// passes its type check and sends switch 0 with type 0.
				if (timingLocationInt == -1) {
					timingLocationInt = 0;//默认选第一项
				}
				// While the switch is off, both radios are unchecked and made unclickable.
				setClick(false);
			}
		});
		
		
		//获取当前设置按钮
		getAlarm = (TextView) findViewById(R.id.getSosAlarm);
		//GT350不显示获取当前设置按钮
		try {
			// The constant is compared first, so a missing DeviceType extra (null) simply shows
			// the button.
			if ("GT350".equals(getIntent().getStringExtra("DeviceType"))) {
				getAlarm.setVisibility(View.GONE);
			}else {
				getAlarm.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			getAlarm.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
		getAlarm.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Clears the visible check before reloading, so the reply alone decides what is
				// checked. The null check covers index -1.
				RadioButton checkedButton = radioButtonsMap.get(timingLocationInt);
				if (checkedButton != null) {
					checkedButton.setChecked(false);
				}
				// A new task is built on each click because an AsyncTask instance can only be
				// executed once.
				asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
				asyncGetDeviceSettingALL.execute();
				mProgressDialogSend.show();
			}
		});
		
		//确定按钮
		confirmText = (TextView) findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch is checked before the type. For example, with ClassStatus 1 and
				// timingLocationInt -1, the second toast asks the user to choose a type.
				if(ClassStatus == -1){
					Toast.makeText(context,"请选择低电提醒开关!",Toast.LENGTH_SHORT).show();
				}else if(timingLocationInt == -1){
					Toast.makeText(context,"请选择低电提醒类型!",Toast.LENGTH_SHORT).show();
				}else {
					switch (timingLocationInt) {
						case 0:
							timingLocationInt = 0;
							break;
						case 1:
							timingLocationInt = 1;
							break;
					}
					asyncSendOrder=new AsyncSendOrder();
					// The selected index becomes the type value. For example, "on" with the second
					// radio button sends switch 1 and type 1.
					asyncSendOrder.execute(timingLocationInt);
					mProgressDialogSend.show();
				}
			}
		});
		
		
		// Array index i and map key i refer to the same radio button, so keys are 0 and 1.
		radioButtons = new RadioButton[2];
		
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
	
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog is not cancelable, so back presses reach onKeyListener, which closes it
		// through dismissDialog.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
			
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
	}
	/**
	 * Loops over the map size, which equals the array length of 2. Both buttons are always
	 * unchecked, whichever way clickability is set.
	 */
	private void setClick(boolean fale){
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			radioButtons[i].setClickable(fale);
			radioButtons[i].setChecked(false);
		}
	}
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Only the back key's down event dismisses the dialog and cancels the tasks. Returning
			// false leaves the event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};
	/**
	 * For each radio, compares its id with the clicked view's id. The match is checked and its
	 * index is stored; the other is unchecked.
	 */
	public void onClick(View v) {
		for (int i = 0; i < radioButtonsMap.size(); i++) {
			if(radioButtonsMap.get(i).getId() == v.getId()){
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			}else {
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}
	/**
	 * Shows a modal popup centered over the title with message s. Passing i as 100 hides the
	 * cancel button, and 100 is the only value used here. The confirm button dismisses the popup.
	 */
	private void NormalpopoFilterMenu(String s,int i) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addressView = layoutInflater.inflate(R.layout.dialog_nomal, null, true);
		
		TextView dialog_title = (TextView)addressView.findViewById(R.id.dialog_title);
		Button confirm = (Button)addressView.findViewById(R.id.confirm);
		Button cancle = (Button)addressView.findViewById(R.id.cancle);
		
		if(i==100){
			cancle.setVisibility(View.GONE);
		}
		dialog_title.setText(s);
		
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();	
			}
		});
		
		popupWindow = new PopupWindow(addressView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ,true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();	
	}
	public void dismissDialog() {
		// Does nothing once the activity is finishing.
		if(isFinishing()){
			return;
		}
	    if(mProgressDialogSend != null && mProgressDialogSend.isShowing()){
	    	mProgressDialogSend.dismiss();
	    	// cancel(true) interrupts the background thread. In AsyncGetResponse, an interrupted
	    	// sleep breaks out of the polling loop.
	    	asyncSendOrder.cancel(true);
		    asyncGetResponse.cancel(true);
	    }
	}
	 @Override
	    public void onBackPressed(){
		 // While the dialog is up, back closes it and cancels the tasks instead of leaving the
		 // screen.
		 if(mProgressDialogSend != null && mProgressDialogSend.isShowing()){
			    dismissDialog();
		    }else{
		    	super.onBackPressed();
	   }  
	 }
	 @Override
	 protected void onResume() {
	 	// A listener is registered on every resume. The callbacks only log, apart from clearing
	 	// solution.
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
	 	// Reloads the device settings only while solution is still true.
	 	if (solution) {
	 		solution = true;
	 		asyncGetDeviceSettingALL = new AsyncGetDeviceSettingALL();
			asyncGetDeviceSettingALL.execute();
			mProgressDialogSend.show();
		}
	 	super.onResume();
	 }
	 /**
	 * 获取当前设备设置
	 * */
	class AsyncGetDeviceSettingALL extends AsyncTask<String, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(String... params) {
			try
			{
				getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
				// Any exception in the request is turned into result 100, which onPostExecute
				// reports as a network error. Otherwise returnState is passed through as the
				// result.
				getDeviceSettingALLDAL.getDeviceSettingALLDAL(context, globalvariablesp.getInt("DeviceID", -1));

				return getDeviceSettingALLDAL.returnState();
			}
			catch (Exception localException)
			{

			}

			return 100;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Only the result 10000 is parsed. The progress dialog is closed for every result.
			if (result == 10000)
			{
				// Worked example: LowPower "ON,1" gives diDianBtn "ON" and diDianType "1", so
				// index 1, the on images, ClassStatus 1 and the second radio checked. An empty
				// LowPower splits to [""], so diDianBtn becomes "" before reading index 1 throws.
				// That leads to the unrecognized branch.
				String LowPower = "";
				String[] diDianAll = new String[0];
				try
				{
					deviceSettingALLModel = ((DeviceSettingALLModel)getDeviceSettingALLDAL.returnDeviceSettingALLModel());
				}
				catch (Exception localException1) {
				}
				try
				{
					LowPower = deviceSettingALLModel.LowPower;
				}
				catch (Exception localException2) {
				}
				try
				{
					diDianAll = LowPower.split(",");
				}
				catch (Exception localException2) {
				}
				try
				{
					diDianBtn = diDianAll[0];
					diDianType = diDianAll[1];
				}
				catch (Exception localException2) {
				}
				// The type is applied before the switch so the "ON" branch can check the matching
				// radio.
				if ("0".equals(diDianType)) {
					timingLocationInt = 0;
				}else if ("1".equals(diDianType)) {
					timingLocationInt = 1;
				}
				if ("OFF".equals(diDianBtn))
				{
					openBtn.setImageResource(R.drawable.closebtn);
					closeBtn.setImageResource(R.drawable.openbtn);
					ClassStatus = 0;
					// Off keeps the parsed type in timingLocationInt but clears and disables both
					// radios.
					setClick(false);
				}
				else if ("ON".equals(diDianBtn))
				{
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = 1;
					try {
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {
					}
				}
				else
				{
					// An unrecognized switch value shows both buttons with the same image and
					// resets ClassStatus to -1, so confirm will ask for a choice.
					closeBtn.setImageResource(R.drawable.closebtn);
					openBtn.setImageResource(R.drawable.closebtn);
					ClassStatus = -1;
				}
				mProgressDialogSend.dismiss();
			}
			else if (result == 100)
			{
				// Result codes other than 10000 and 100 just close the dialog without a message.
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSend.dismiss();
		}	
	}
	/**
	 * 异步AsyncGetResponse
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {	
			String mStatStr = "";	
			// Polls up to 12 times, sleeping 5 seconds after each empty reply, so about a minute
			// at most. "Error" stops at once with a timeout message. Any non-empty reply, or an
			// interrupt from cancel(true), also ends the loop.
			for (int i= 1 ; i<= 12;i++){
				getResponseDAL = new GetResponseDAL();
				// arg0[0] is the string that AsyncSendOrder received back from sending the
				// command.
				getResponseDAL.getResponse(context, arg0[0]);	
				mStatStr = getResponseDAL.returnStateStr(context);
				if(mStatStr.trim().equals("Error")){
					mStatStr = "网络连接超时....";
					break;
				}else{
					if(mStatStr.trim().length()>0){
						break;
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			return mStatStr;	
		}
		@Override
		protected void onPostExecute(String result) {
			try{
				// Both branches show the popup. An empty reply shows the nodevicereturn string
				// resource instead.
				if(result.trim().length()>0){			
					NormalpopoFilterMenu(result,100);
					mProgressDialogSend.dismiss();	
				}else{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			}catch(Exception e){
				Toast.makeText(context, "Wrong",5000).show();
				mProgressDialogSend.dismiss();
			}	
		}	
		 
	 }
	
	/**
	 * 异步 发送指令
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... arg0) {
			sendDeviceCommandDAL = new SendDeviceCommandDAL(); 
			// Sends the DeviceID, the fixed value 5, ClassStatus as a string, then the type index
			// as a string, then an empty string. ClassStatus is read on the background thread when
			// the task runs.
			sendDeviceCommandDAL.sendDeviceCommand(context,
					globalvariablesp.getInt("DeviceID", -1),5,ClassStatus+"",
							arg0[0]+"","");							
			return sendDeviceCommandDAL.returnStateStr(context);
		}
		@Override
		protected void onPostExecute(String result) {
			try{
				// These five status strings end the flow with a popup. "Error" is shown as a
				// timeout, and "1999" as a message that the command was queued. Any other string
				// is treated as a reply key and polled by AsyncGetResponse.
				if(result.trim().equals("设备不在线!")||
						result.trim().equals("DeviceID无效")||
						result.trim().equals("设备无返回")||
						result.trim().equals("Error")||
						result.trim().equals("1999")
					){
					if(result.trim().equals("Error")){
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}else if(result.trim().equals("1999")){
						NormalpopoFilterMenu("指令已经存入下发队列",100);
						mProgressDialogSend.dismiss();
					}else{
						NormalpopoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}	
				}else{
					// The progress dialog stays open while polling; AsyncGetResponse dismisses it
					// when the polling ends.
					asyncGetResponse = new AsyncGetResponse() ;
					asyncGetResponse.execute(result);
				}
			}catch(Exception e){
				Toast.makeText(context, "Wrong",5000).show();
				mProgressDialogSend.dismiss();
			}
		}	 
	 }

	@Override
	protected void onDestroy() {
		// The title back button may already have released the screen receiver.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

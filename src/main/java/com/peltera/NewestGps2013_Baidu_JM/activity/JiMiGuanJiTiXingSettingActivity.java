/*
 * Shows and edits a device's PowerOff setting, which is an on/off state plus one of two type
 * indexes. On resume, and when the refresh label is tapped, AsyncGetDeviceSettingALL fetches the
 * settings for the DeviceID kept in the "globalvariable" preferences, splits PowerOff and paints
 * the switch images and radio buttons. Confirm runs AsyncSendOrder with command 8. Unless the
 * reply is a known failure text, it is passed to AsyncGetResponse, which polls for the device's
 * answer and shows it in a popup. ClassStatus and timingLocationInt are shared by the click
 * handlers, the fetch result and the send task, and one progress dialog covers every request.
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingALLDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.HashMap;
import java.util.Map;

public class JiMiGuanJiTiXingSettingActivity extends Activity implements OnClickListener{
	private Context context;
	private ImageView button_Back,openBtn,closeBtn;
	private TextView textview_title;
	private PopupWindow popupWindow;
	private TextView confirmText,getAlarm;
	private SharedPreferences globalvariablesp;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private AsyncGetDeviceSettingALL asyncGetDeviceSettingALL;
	private ProgressDialog mProgressDialogSend;
	private RadioButton[] radioButtons;
	private Map<Integer, RadioButton> radioButtonsMap;
	private ScreenListener screenListener ;
	private int ClassStatus=-1,timingLocationInt=-1;//-1代表未设置，0代表关，1代表开
	private DeviceSettingALLModel deviceSettingALLModel;
	/**
	 * Hold the two comma-separated parts of the last fetched PowerOff; "ON,1" gives "ON" and "1".
	 * If a fetch yields fewer parts, the failed assignments leave the earlier values in place.
	 */
	private String guanJiBtn,guanJiType;
	/**
	 * When true, onResume fetches the settings. The screen-off and unlock callbacks set it false,
	 * and nothing shown sets it back, so after the first screen event later resumes skip the
	 * fetch.
	 */
	private boolean solution=true;//是否获取状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimiguanjitixingsetting);
		context=this;
		globalvariablesp=getSharedPreferences("globalvariable", MODE_PRIVATE);
		screenListener = new ScreenListener(context);
		
		sendDeviceCommandDAL=new SendDeviceCommandDAL();
		getResponseDAL=new GetResponseDAL();		
		getDeviceSettingALLDAL=new GetDeviceSettingALLDAL();
		
		asyncSendOrder=new AsyncSendOrder();
		asyncGetResponse=new AsyncGetResponse();
		asyncGetDeviceSettingALL=new AsyncGetDeviceSettingALL();
		deviceSettingALLModel=new DeviceSettingALLModel();
		
		// getView builds mProgressDialogSend, which onResume shows right after onCreate, so it
		// must be created here.
		getView();
	}	
	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {		
			  // The dialog is not cancelable, so this is the only way back closes it mid-request;
			  // returning false leaves the key event unconsumed.
			  if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				  dismissDialog();
		     	 }
			return false;
		}

	};
	public void getView(){
		textview_title=(TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));			
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back=(ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops receiving screen events before finishing; other exits release it in onDestroy.
				screenListener.unregisterListener();
				finish();
				}
			});
		openBtn = (ImageView)findViewById(R.id.openBtn);
		openBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening is skipped when the state is already 1, while closing always repaints;
				// in both cases the openbtn drawable marks the active image.
				if(ClassStatus!=1){
					openBtn.setImageResource(R.drawable.openbtn);
					closeBtn.setImageResource(R.drawable.closebtn);
					ClassStatus=1;
				}
			}
		});
		closeBtn = (ImageView)findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openBtn.setImageResource(R.drawable.closebtn);
				closeBtn.setImageResource(R.drawable.openbtn);
				ClassStatus=0;
			}
		});				
		getAlarm=(TextView) findViewById(R.id.getSosAlarm);
		getAlarm.setVisibility(View.VISIBLE);
		getAlarm.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// With no type chosen, timingLocationInt is -1 and the map has no such key, hence
				// the null check.
				RadioButton checkedButton = radioButtonsMap.get(timingLocationInt);
				if (checkedButton != null) {
					checkedButton.setChecked(false);
				}
				// A fresh task is needed because an AsyncTask instance can be executed only once.
				asyncGetDeviceSettingALL=new AsyncGetDeviceSettingALL();
				asyncGetDeviceSettingALL.execute();	
				mProgressDialogSend.show();
			}
		});
		
		confirmText = (TextView)findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Both the switch state and a type must be chosen before anything is sent.
				if(ClassStatus==-1){
					Toast.makeText(context, "请选择关机提醒开关！",Toast.LENGTH_SHORT).show();
				}else if(timingLocationInt==-1){
					Toast.makeText(context, "请选择关机提醒类型!",Toast.LENGTH_SHORT).show();
				}else{
					switch (timingLocationInt) {
					case 0:
						timingLocationInt=0;
						break;
					case 1:
						timingLocationInt=1;
						break;
					default:
						break;
					}
					asyncSendOrder=new AsyncSendOrder();
					// The type index arrives in doInBackground as params[0] and is sent beside
					// ClassStatus.
					asyncSendOrder.execute(timingLocationInt);		
					mProgressDialogSend.show();
				}
				
			}
		});
		// Index 0 or 1 in this array becomes timingLocationInt, matching the "0" and "1" type
		// codes read from PowerOff.
		radioButtons=new RadioButton[2];
		radioButtons[0]=(RadioButton) findViewById(R.id.radioButton1);	
		radioButtons[1]=(RadioButton) findViewById(R.id.radioButton2);
		radioButtonsMap=new HashMap<Integer, RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);	
			radioButtonsMap.put(i, radioButtons[i]);
		}
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);		
	}

	@Override
	public void onClick(View v) {
		// Keeps exactly one button checked by hand: clicking radioButton2 checks index 1, unchecks
		// index 0 and sets timingLocationInt to 1.
		for (int i = 0; i < radioButtonsMap.size(); i++) {				
			if(radioButtonsMap.get(i).getId()==v.getId()){			
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt=i;
			}
			else{
				radioButtonsMap.get(i).setChecked(false);
			}			
		}
		
	}
	/**
	 * 普通提示框
	 * @param txt
	 * @param cancleEnble 		0代表不隐藏 100代表隐藏
	 */
	private void NormalpopoFilterMenu(String txt, int cancleEnble) {
        // Inflates the message layout into a focusable popup whose confirm button only dismisses
        // it; every caller passes 100, so cancel is always hidden.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.dialog_nomal,
                null, true);

        // 设置设按钮的点击事件
        TextView confirm_title = (TextView) parentView.findViewById(R.id.dialog_title);
        Button confirm_button = (Button) parentView.findViewById(R.id.confirm);
        Button cancle_button = (Button) parentView.findViewById(R.id.cancle);

		if (cancleEnble==100) {
			cancle_button.setVisibility(View.GONE);  
		}
		confirm_title.setText(txt);
		confirm_button.setOnClickListener(new OnClickListener() {
        	
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                
            }
            
        });
    	popupWindow = new PopupWindow(parentView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
  		// The title view serves only as the anchor that supplies the window; the popup is centred
  		// on screen.
  		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
  		popupWindow.update();
		
	}
	/*
	 * 关闭提示框
	 * 
	 * */
	public void dismissDialog() {
		// Skips dismissal while the activity is already finishing.
		if (isFinishing()) {
			return;
		}
		// Tasks are cancelled only while the dialog is up, which is while a request is running.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			mProgressDialogSend.dismiss();
			// cancel(true) interrupts the 5 second sleep in the polling loop, which ends the loop.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		}
	}
	@Override
	public void onBackPressed() {
		// While a request runs, back cancels it instead of leaving the screen.
		if (mProgressDialogSend != null && mProgressDialogSend.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	 class AsyncGetDeviceSettingALL extends AsyncTask<String, Integer, Integer> {
			@Override
			protected Integer doInBackground(String... params) {
				// 100 stands for a network failure, which is also the result if the call throws;
				// onPostExecute treats 10000 from returnState as success.
				int resultState=100;
				try{
					getDeviceSettingALLDAL=new GetDeviceSettingALLDAL();
					// A missing DeviceID is passed on as -1.
					getDeviceSettingALLDAL.getDeviceSettingALLDAL(context, globalvariablesp.getInt("DeviceID", -1));
					resultState = getDeviceSettingALLDAL.returnState();
				}catch (Exception e) {
					resultState=100;
				}
				return resultState;
			}
						
			@Override
			protected void onPostExecute(Integer result) {
				if(result==10000){
					
					// Each step has its own try, so a null model or field stops the chain early.
					// values then stays empty and guanJiBtn and guanJiType keep their old values.
					String PowerOff="",values[]=new String[0];
					
					try {
						deviceSettingALLModel=getDeviceSettingALLDAL.returnDeviceSettingALLModel();
					} catch (Exception e1) {}
					try {
						PowerOff=deviceSettingALLModel.PowerOff;
					} catch (Exception e) {}
					try {
						values=PowerOff.split(",");
					} catch (Exception e) {}
					try {
						guanJiBtn=values[0];
						guanJiType=values[1];
					} catch (Exception e) {}
					
					// For "OFF,0" this sets ClassStatus to 0, timingLocationInt to 0 and checks
					// radioButton1.
					if("OFF".equals(guanJiBtn)){
						openBtn.setImageResource(R.drawable.closebtn);
						closeBtn.setImageResource(R.drawable.openbtn);
						ClassStatus=0;
					}else if("ON".equals(guanJiBtn)){
						openBtn.setImageResource(R.drawable.openbtn);
						closeBtn.setImageResource(R.drawable.closebtn);
						ClassStatus=1;
					}else{
						// An unknown state paints both images inactive and resets ClassStatus to
						// -1, so confirm asks for a choice again.
						closeBtn.setImageResource(R.drawable.closebtn);
						openBtn.setImageResource(R.drawable.closebtn);
						ClassStatus=-1;
					}
					// Any other type code leaves timingLocationInt as it was, even though the
					// refresh click unchecked its button.
					if("0".equals(guanJiType)){
						timingLocationInt=0;
					}else if("1".equals(guanJiType)){
						timingLocationInt=1;
					}
					mProgressDialogSend.dismiss();
					try {
						// For -1 the map returns null and the resulting exception is swallowed,
						// leaving no button checked.
						radioButtonsMap.get(timingLocationInt).setChecked(true);
					} catch (Exception e) {
						
					}
				}else if(result==100){
					Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
				// Result codes other than 10000 and 100 only close the dialog.
				mProgressDialogSend.dismiss();
			}
		 }
	
	 class AsyncGetResponse extends AsyncTask<String, Integer, String> {
			@Override
			protected String doInBackground(String... params) {
				String returnJsonStr="";
				// Polls up to 12 times with 5 second sleeps, about a minute in all. "Error" stops
				// with a timeout text, a non-empty reply stops with that reply, and an empty reply
				// waits and retries.
				for (int i = 1; i <= 12; i++) 
				{
					getResponseDAL = new GetResponseDAL();
					// params[0] is the string returned by the send command, used here to ask for
					// the device's answer.
					getResponseDAL.getResponse(context, params[0]);
					String getResponseTemp = getResponseDAL.returnStateStr(context);

					if (getResponseTemp.trim().equals("Error")) 
					{
						returnJsonStr = "网络连接超时....";
						break;
					} 
					else if (getResponseTemp.trim().length() > 0)
					{
						returnJsonStr = getResponseTemp;
						break;
					} 
					else
					{
						try {
							Thread.sleep(5 * 1000);
						} catch (InterruptedException e) {
							break;
						}
					}
				}

				return returnJsonStr;
			}
			@Override
			protected void onPostExecute(String result) {
				try {
					if (result.trim().length() > 0) {        	
			        	JiMiGuanJiTiXingSettingActivity.this.NormalpopoFilterMenu(result,100);
			        	mProgressDialogSend.dismiss();
		        	} else {
		        		// An empty result means no answer arrived within the polling window.
		        		JiMiGuanJiTiXingSettingActivity.this.NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
		        		mProgressDialogSend.dismiss();
		        	}
				} catch (Exception e) {
					Toast.makeText(context, "Wrong", 5000).show();
					mProgressDialogSend.dismiss();
				}
										
			}
		 }
	
	 //异步发送控制命令
		class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
			@Override
			protected String doInBackground(Integer... params) {
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				// The state and type go out as strings; ON with type 1 sends "1" and "1", and the
				// final empty argument is fixed.
				sendDeviceCommandDAL.sendDeviceCommand(context,globalvariablesp.getInt("DeviceID", -1), 8, ClassStatus+"", params[0]+"", "");
				String returnJsonStr = sendDeviceCommandDAL
						.returnStateStr(context);
				return returnJsonStr;
			}	
			@Override
			protected void onPostExecute(String result) {
				try {
					// These four replies end the request with a popup. Any other reply keeps the
					// dialog showing and starts polling with that reply as its key.
					if (result.trim().equals("设备不在线!")
							|| result.trim().equals("DeviceID无效")
							|| result.trim().equals("设备无返回")
							|| result.trim().equals("Error")) {
						if (result.trim().equals("Error")) {
							NormalpopoFilterMenu("网络连接超时...",100);
							mProgressDialogSend.dismiss();
						}else {
							NormalpopoFilterMenu(result,100);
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
		protected void onResume() {
			// Registers the screen callbacks on every resume; onDestroy or the title back button
			// unregisters them.
			screenListener.begin(new ScreenStateListener() {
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
			// On the first resume this is the initial load of the current setting.
			if(solution){
				solution=true;
				asyncGetDeviceSettingALL=new AsyncGetDeviceSettingALL();
				asyncGetDeviceSettingALL.execute();	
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

/*
 * Lets the user view and change a tracked device's LBS and GPS reporting intervals. On creation a
 * background task loads the device's current settings from the server, caches them as an "LBS,GPS"
 * string and checks the matching radio button. The two tabs switch which radio group is shown and
 * which cached value is applied. The radio listeners store the chosen value in parmar1 (LBS) or
 * parmar2 (GPS). Pressing confirm sends command 13 with both values and a mode flag, then, if the
 * server accepts it, polls for the device's reply and shows the outcome in a popup, while one
 * progress dialog covers each load or send-and-poll sequence.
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceSettingDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;

public class GpsLbsTimeActivity extends Activity{
	private Context context;
	private ImageView button_Back;
	private TextView textview_title;
	private LinearLayout lbs_LinearLayout,gps_LinearLayout;
	private TextView lbsTextView,gpsTextView,configTextView;
	private RadioButton radioButton20S,radioButton40S,radioButton60S,radioButton80S,radioButton100S,
	radioButtonClose,radioButton1M,radioButton2M,radioButton3M,radioButton5M,radioButton10M,
	radioButton20M,radioButton30M,radioButton60M;
	private AsyncSendOrder asyncSendOrder;//发送异步任务
	private AsyncGetResponse asyncGetResponse;//获取命令回复
	private AsyncLBSGetDeviceSetting asyncLBSGetDeviceSetting;//获取配置异步任务
	private GetDeviceSettingDAL getDeviceSettingDAL;//获取设备配置
	private DeviceSettingModel deviceSetting;//设备配置模型
	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogSend;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private GetResponseDAL getResponseDAL;
	private PopupWindow popupWindow;
	private String whichTextChose="1";//1 lbs,2 gps
	/**
	 * parmar1 holds the LBS value and parmar2 the GPS value (default 20, matching radio20S). Both
	 * are sent together whichever tab is active, and both are overwritten from the cached server
	 * settings when they are loaded or a tab is opened.
	 */
	private int parmar1=0,parmar2=20,parmar3;
	/**
	 * Server settings as "LBSTimer,GPSTimer", e.g. "5,40"; it stays null until the settings task
	 * finishes.
	 */
	private String resultString;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gps_lbs_time_layout);
		initViews();
		initTitleMenu();
	}
	//初始化
	private void initViews() {
		context=this;
		globalvariablesp = this.getSharedPreferences("globalvariable", 0);
		// One dialog is shared by the initial settings load and by each send. The back key cannot
		// dismiss it, so the tasks dismiss it themselves when they finish.
		mProgressDialogSend=new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialogSend.setCancelable(false);
        mProgressDialogSend.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) {
				    asyncSendOrder.cancel(true);
				    asyncLBSGetDeviceSetting.cancel(true );
		          
			}
	
        });
        configTextView=(TextView) findViewById(R.id.confirmText);
        configTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mProgressDialogSend.show();
				// An AsyncTask instance runs only once, so each press builds a new one. The third
				// argument is the mode flag, 0 for LBS and 1 for GPS, e.g. the LBS tab with
				// parmar1 5 and parmar2 20 sends (5,20,0).
				asyncSendOrder = new AsyncSendOrder();
				if(whichTextChose.equals("1")){
					asyncSendOrder.execute(parmar1,parmar2,0);//lbs
				}else if(whichTextChose.equals("2")){
					asyncSendOrder.execute(parmar1,parmar2,1);//gps
				}
			}
		});
		lbsTextView=(TextView) findViewById(R.id.lbs_text);
		gpsTextView=(TextView) findViewById(R.id.gps_text);
		lbs_LinearLayout=(LinearLayout) findViewById(R.id.LBS_time);
		gps_LinearLayout=(LinearLayout) findViewById(R.id.GPS_time);
		radioButton20S=(RadioButton) findViewById(R.id.radio20S);
		radioButton40S=(RadioButton) findViewById(R.id.radio40S);
		radioButton60S=(RadioButton) findViewById(R.id.radio60S);
		radioButton80S=(RadioButton) findViewById(R.id.radio80S);
		radioButton100S=(RadioButton) findViewById(R.id.radio100S);
		radioButtonClose=(RadioButton) findViewById(R.id.radioClose);
		radioButton1M=(RadioButton) findViewById(R.id.radio1M);
		radioButton2M=(RadioButton) findViewById(R.id.radio2M);
		radioButton3M=(RadioButton) findViewById(R.id.radio3M);
		radioButton5M=(RadioButton) findViewById(R.id.radio5M);
		radioButton10M=(RadioButton) findViewById(R.id.radio10M);
		radioButton20M=(RadioButton) findViewById(R.id.radio20M);
		radioButton30M=(RadioButton) findViewById(R.id.radio30M);
		radioButton60M=(RadioButton) findViewById(R.id.radio60M);
		radioButton20S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton40S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton60S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton80S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton100S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButtonClose.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton1M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton2M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton3M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton5M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton10M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton20M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton30M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton60M.setOnCheckedChangeListener(onCheckChangeListener1);
		lbsTextView.setOnClickListener(onClickListener);
		gpsTextView.setOnClickListener(onClickListener);
		// The settings load runs on every creation, and the modal dialog stays up until its
		// onPostExecute dismisses it.
		mProgressDialogSend.show();
		asyncLBSGetDeviceSetting=new AsyncLBSGetDeviceSetting();
		asyncLBSGetDeviceSetting.execute();//从服务器获取当前定位模式和频率
	}
	/**
	 * On a tab switch, both tab backgrounds are reset, the pressed tab is highlighted, its radio
	 * group is shown and the cached server value for that tab is re-applied, which replaces any
	 * unsent choice on that tab. This relies on resultString having been set, that is, on the
	 * settings load having finished.
	 */
	private OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			setChoseButtonNormal();
			switch (v.getId()) {
			case R.id.lbs_text:
				lbsTextView.setBackgroundResource(R.color.huang);
				lbs_LinearLayout.setVisibility(View.VISIBLE);
				gps_LinearLayout.setVisibility(View.GONE);
				whichTextChose="1";
				setLbsGpsState(resultString);
				break;
			case R.id.gps_text:
				gpsTextView.setBackgroundResource(R.color.huang);
				gps_LinearLayout.setVisibility(View.VISIBLE);
				lbs_LinearLayout.setVisibility(View.GONE);
				whichTextChose="2";
				setLbsGpsState(resultString);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Keeps one choice in the LBS group: every button is cleared, then the one just checked is
	 * checked again and its number is stored in parmar1, e.g. radio10M gives 10. An uncheck event
	 * leaves the button cleared and parmar1 unchanged.
	 */
	private OnCheckedChangeListener onCheckChangeListener1=new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id=buttonView.getId();
			setMeterRadioNormal();
			switch (id) {
			case R.id.radioClose:
				if(isChecked){
					radioButtonClose.setChecked(true);
					parmar1=0;
				}
				break;
			case R.id.radio1M:
				if(isChecked){
					radioButton1M.setChecked(true);
					parmar1=1;
				}
				break;
			case R.id.radio2M:
				if(isChecked){
					radioButton2M.setChecked(true);
					parmar1=2;
				}
				break;
			case R.id.radio3M:
				if(isChecked){
					radioButton3M.setChecked(true);
					parmar1=3;
				}
				break;
			case R.id.radio5M:
				if(isChecked){
					radioButton5M.setChecked(true);
					parmar1=5;
				}
				break;
			case R.id.radio10M:
				if(isChecked){
					radioButton10M.setChecked(true);
					parmar1=10;
				}
				break;
			case R.id.radio20M:
				if(isChecked){
					radioButton20M.setChecked(true);
					parmar1=20;
				}
				break;
			case R.id.radio30M:
				if(isChecked){
					radioButton30M.setChecked(true);
					parmar1=30;
				}
				break;
			case R.id.radio60M:
				if(isChecked){
					radioButton60M.setChecked(true);
					parmar1=60;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * When a GPS button is checked, its seconds value goes into parmar2, e.g. radio80S gives 80.
	 * Which group is cleared first depends on the active tab.
	 */
	private OnCheckedChangeListener onCheckChangeListener=new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(whichTextChose.equals("1")){
				setMeterRadioNormal();
			}else if(whichTextChose.equals("2")){
				setSecondRadioNormal();
			}
			int id=buttonView.getId();
			switch (id) {
			case R.id.radio20S:
				if(isChecked){
					radioButton20S.setChecked(true);
					parmar2=20;
				}
				break;
			case R.id.radio40S:
				if(isChecked){
					radioButton40S.setChecked(true);
					parmar2=40;
				}
				break;
			case R.id.radio60S:
				if(isChecked){
					radioButton60S.setChecked(true);
					parmar2=60;
				}
				break;
			case R.id.radio80S:
				if(isChecked){
					radioButton80S.setChecked(true);
					parmar2=80;
				}
				break;
			case R.id.radio100S:
				if(isChecked){
					radioButton100S.setChecked(true);
					parmar2=100;
				}
				break;
			default:
				break;
			}
		}
	};
	//置所有选项为正常
	private void setChoseButtonNormal(){
		lbsTextView.setBackgroundResource(R.color.word_normal);
		gpsTextView.setBackgroundResource(R.color.word_normal);
	}
	private void setSecondRadioNormal(){
		radioButton20S.setChecked(false);
		radioButton40S.setChecked(false);
		radioButton60S.setChecked(false);
		radioButton80S.setChecked(false);
		radioButton100S.setChecked(false);
	}
	private void setMeterRadioNormal(){
		radioButtonClose.setChecked(false);
		radioButton1M.setChecked(false);
		radioButton2M.setChecked(false);
		radioButton3M.setChecked(false);
		radioButton5M.setChecked(false);
		radioButton10M.setChecked(false);
		radioButton20M.setChecked(false);
		radioButton30M.setChecked(false);
		radioButton60M.setChecked(false);
	}
	//标题菜单
	private void initTitleMenu() {
		textview_title = (TextView)findViewById(R.id.main_title_textview_center);
		// The title text comes from the launching intent's "TitleText" extra.
		textview_title.setText(this.getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	//处理结果 LBS间隔,GPS间隔
	private void setLbsGpsState(String result){
		// Splits the cached string: index 0 is the LBS value and index 1 the GPS value, and only
		// the active tab's value is applied. For "5,40" the LBS tab checks radio5M and sets
		// parmar1 to 5, while the GPS tab checks radio40S and sets parmar2 to 40.
		String[] resultOffOn=result.split(",");
		if(whichTextChose.equals("1")){
			if(resultOffOn[0].equals("0")){
				radioButtonClose.setChecked(true);
			}else if(resultOffOn[0].equals("1")){
				radioButton1M.setChecked(true);
			}else if(resultOffOn[0].equals("2")){
				radioButton2M.setChecked(true);
			}else if(resultOffOn[0].equals("3")){
				radioButton3M.setChecked(true);
			}else if(resultOffOn[0].equals("5")){
				radioButton5M.setChecked(true);
			}else if(resultOffOn[0].equals("10")){
				radioButton10M.setChecked(true);
			}else if(resultOffOn[0].equals("20")){
				radioButton20M.setChecked(true);
			}else if(resultOffOn[0].equals("30")){
				radioButton30M.setChecked(true);
			}else if(resultOffOn[0].equals("60")){
				radioButton60M.setChecked(true);
			}
			// The value is parsed even when no button matches, e.g. "15" leaves every LBS button
			// unchecked but still sets parmar1 to 15. A non-numeric value throws
			// NumberFormatException.
			parmar1=Integer.parseInt(resultOffOn[0]);
		}else if(whichTextChose.equals("2")){
			if(resultOffOn[1].equals("20")){
				radioButton20S.setChecked(true);
			}else if(resultOffOn[1].equals("40")){
				radioButton40S.setChecked(true);
			}else if(resultOffOn[1].equals("60")){
				radioButton60S.setChecked(true);
			}else if(resultOffOn[1].equals("80")){
				radioButton80S.setChecked(true);
			}else if(resultOffOn[1].equals("100")){
				radioButton100S.setChecked(true);
			}
			parmar2=Integer.parseInt(resultOffOn[1]);
		}
	}
	//显示提示信息
	private void NormalpopoFilterMenu(String desp,int flag){
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = layoutInflater.inflate(R.layout.dialog_nomal, null, true); 
		TextView dialogTxt=(TextView) view.findViewById(R.id.dialog_title);
		Button confirmBtn=(Button) view.findViewById(R.id.confirm); 
		Button cancleBtn=(Button) view.findViewById(R.id.cancle); 
		// Flag 100 hides the cancel button, which leaves confirm as the only way to close the
		// popup; every call in this class passes 100.
		if (flag==100) {
			cancleBtn.setVisibility(View.GONE);
		}
		dialogTxt.setText(desp);
		// Confirm dismisses whatever popup the field holds at click time, which is this one unless
		// another popup has been shown since.
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The popup is focusable, so it takes input while shown. The title view supplies the
		// window it attaches to, and the popup is centred with no offset.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true); 
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	//发送
	class  AsyncSendOrder extends AsyncTask <Integer, Integer, String> {
		/**
		 * Sends command 13 for the saved DeviceID (-1 if none is saved), passes the three integers
		 * as strings, and returns the server's state string. Both branches make the same call;
		 * only params[2] tells LBS from GPS. The result is empty if whichTextChose matches neither
		 * tab.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			String receiver ="";
			sendDeviceCommandDAL=new SendDeviceCommandDAL();
			if(whichTextChose.equals("1")){
				sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1),13
						, ""+params[0],""+params[1],""+params[2]);//lbs
					receiver = sendDeviceCommandDAL.returnStateStr(context);
			}
			if(whichTextChose.equals("2")){
				sendDeviceCommandDAL.sendDeviceCommand(context, globalvariablesp.getInt("DeviceID", -1),13
						, ""+params[0],""+params[1],""+params[2]);//gps
					receiver = sendDeviceCommandDAL.returnStateStr(context);
			}
			return receiver;
		}

		@Override
		protected void onPostExecute(String result) {
			// Known failure strings are shown in a popup, with "Error" reworded as a network
			// timeout. Any other reply is taken as a request identifier and handed to
			// AsyncGetResponse, so the dialog stays up while it polls. A null result throws and
			// ends in the "Wrong" toast.
			try{
				if(result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")
						|| result.trim().equals("设备无返回")|| result.trim().equals("Error")){
					if(result.trim().equals("Error")){
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}else{
						NormalpopoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
					}
				}else{
					asyncGetResponse=new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			}catch (Exception e) {
				Toast.makeText(context, "Wrong",5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	//异步获取设备当前配置
	class  AsyncLBSGetDeviceSetting extends AsyncTask<String, Integer, String> {
		/**
		 * The device settings are fetched into the DAL on the worker thread, and the model is read
		 * back on the UI thread in onPostExecute.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			getDeviceSettingDAL=new GetDeviceSettingDAL();
			getDeviceSettingDAL.getGetDeviceSettingData(context,globalvariablesp.getInt("DeviceID", -1));
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			deviceSetting=getDeviceSettingDAL.returnDeviceSettingModel();
			// Builds the cached string, e.g. an LBSTimer of 5 and a GPSTimer of 40 give "5,40".
			resultString=deviceSetting.LBSTimer+","+deviceSetting.GPSTimer;
			// parmar2 is set here because setLbsGpsState applies only the active tab, which is LBS
			// at start. Without this line the GPS value would stay at its default of 20 until the
			// GPS tab is opened.
			parmar2=Integer.parseInt(resultString.split(",")[1]);
			setLbsGpsState(resultString);
			mProgressDialogSend.dismiss();
			super.onPostExecute(result);
		}
	}
	class AsyncGetResponse extends AsyncTask < String, Integer, String >{
		@Override
		protected String doInBackground(String... data) {
			String returnData="";
			// Polls for the reply to the identifier returned by the send: up to 12 attempts,
			// sleeping 5 seconds after each empty reply, including the last one, so the sleeps
			// total at most 60 seconds. It stops early on "Error", which is rewritten as a timeout
			// message, or on any non-empty reply.
			for(int i=1 ; i<=12;i++){
				getResponseDAL= new GetResponseDAL();
				getResponseDAL.getResponse(context, data[0]);	
				returnData=getResponseDAL.returnStateStr(context);
				if(returnData.trim().equals("Error")){
					returnData="网络连接超时....";
					break;
				}else if(returnData.trim().length()>0){
					break;
				}else{
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return returnData;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				Log.i("WebServiceObject",result);
				// An empty result means the device gave no answer within the polling window, and
				// the popup then shows the nodevicereturn string.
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
}

/*
 * Shows and changes the SOS alarm setting of the device whose ID is stored under "DeviceID" in the
 * "globalvariable" preferences, using command code "114". On open, the current setting is fetched
 * as a comma-separated "switch,mode,count" string and loaded into the controls by setAlarmState.
 * Three fields hold the user's choices: the check listeners, the mode-button click handler and
 * setAlarmState write ClassStatus, timingLocationInt and paramer3, and getParamer joins them back
 * into the same form when confirm is pressed. A send that returns a string other than a known
 * failure starts AsyncGetResponse, which polls for the device's reply and shows it in a popup. One
 * progress dialog covers the load, the send and the polling.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandBy306DDAL;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself is the click listener for the four alarm-mode buttons.
 */
public class SOSAlarm306DActivity extends Activity  implements OnClickListener{

	private Context context;
	
	private ProgressDialog mProgressDialogSend;//获取数据进度条
	private SharedPreferences globalvariablesp;//全局变量
	//标题栏控件
	private TextView textview_title;
	private ImageView button_Back;
	
	private AsyncSendDeviceCommandBy306D asyncSendDeviceCommandBy306D;
	private SendDeviceCommandBy306DDAL sendDeviceCommandBy306DDAL;
	private AsyncGetDeviceCommandBy306D asyncGetDeviceCommandBy306D;
	private GetDeviceCommandBy306DDAL getDeviceCommandBy306DDAL;
	
	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;
	
	private TextView configTextView;
	private RadioButton openBtn;
	private RadioButton closeBtn;
	private RadioButton radioButton1;
	private RadioButton radioButton3;

	private RadioButton[] radioButtons;
	/**
	 * Maps index 0–3 to the mode buttons; the index is the mode value sent to the device.
	 */
	private Map<Integer, RadioButton> radioButtonsMap;
		
	private PopupWindow popupWindow;
	
	/**
	 * −1 until known; otherwise 0 for on and 1 for off, as set by the switch listener and by
	 * setAlarmState.
	 */
	private int ClassStatus=-1;//开关
	/**
	 * Alarm mode index 0–3, or −1 until a mode button is chosen or loaded.
	 */
	private int timingLocationInt=-1;	//报警模式
	/**
	 * Call count, either "1" or "3"; it starts at "1", so it is never unset.
	 */
	private String paramer3="1";		//拨打次数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_alarm_306d);
		
		initViews();
		initTitleMenu();
	}
	
	/**
	 * 初始化view控件
	 */
	private void initViews(){
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(this.getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetDeviceCommandBy306D.cancel(true);
				asyncSendDeviceCommandBy306D.cancel(true);
			}
		});
		configTextView = (TextView) findViewById(R.id.confirmText);
		configTextView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Checks the mode first, then the switch. For example, with nothing chosen only
				// the mode message appears.
				if(timingLocationInt==-1)
				{
					Toast.makeText(context, "请选择Sos报警模式!", Toast.LENGTH_SHORT).show();	
				}else if(ClassStatus==-1)
				{
					Toast.makeText(context, "请选择Sos开关！", Toast.LENGTH_SHORT).show();	
				}else if(paramer3.equals(1))
				{
					Toast.makeText(context, "请选择报警拨打次数！", Toast.LENGTH_SHORT).show();
				}else{
					switch(timingLocationInt){
						case 0:
						timingLocationInt=0;
						break;
						case 1:
						timingLocationInt=1;
						break;
						case 2:
						timingLocationInt=2;
						break;
						case 3:
						timingLocationInt=3;
						break;				
					}
					mProgressDialogSend.show();
					// New task per confirm, since an AsyncTask can run only once.
					asyncSendDeviceCommandBy306D = new AsyncSendDeviceCommandBy306D();
					asyncSendDeviceCommandBy306D.execute(0);
				}
			}
		});
		openBtn = (RadioButton) findViewById(R.id.openBtn);
		openBtn.setOnCheckedChangeListener(onCheckChangeListener1);
		closeBtn = (RadioButton) findViewById(R.id.closeBtn);
		closeBtn.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButtons = new RadioButton[4];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton) findViewById(R.id.radioButton4);
		radioButtonsMap = new HashMap<Integer, RadioButton>();
		// Each button's array index is stored as its map key, and onClick and setAlarmState rely
		// on that key as the mode value.
		for(int i=0; i<radioButtons.length; ++i)
		{
			radioButtons[i].setOnClickListener(this);
			radioButtonsMap.put(i, radioButtons[i]);
		}
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton3 = (RadioButton) findViewById(R.id.radio3);
		radioButton1.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton3.setOnCheckedChangeListener(onCheckChangeListener);
		// Starts loading the current setting as soon as the controls exist.
		// AsyncGetDeviceCommandBy306D dismisses the dialog when it finishes.
		mProgressDialogSend.show();
		asyncGetDeviceCommandBy306D = new AsyncGetDeviceCommandBy306D();
		asyncGetDeviceCommandBy306D.execute(0);
	}
	
	/**
	 * 标题栏控件初始化
	 */
	private void initTitleMenu(){
		textview_title = (TextView)findViewById(R.id.main_title_textview_center);
		// The title comes from the launching intent's "TitleText" extra.
		textview_title.setText(this.getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SOSAlarm306DActivity.this.finish();
			}
		});	
	}
	
	/**
	 * Joins the three choices in switch, mode, count order. For example, on, mode index 2 and
	 * three calls gives "0,2,3".
	 */
	private String getParamer()
	{
		StringBuilder sb=new StringBuilder();
		sb.append(ClassStatus).append(",").append(timingLocationInt).append(",").append(paramer3);
		return sb.toString();
	}
	/**
	 * Parses the "switch,mode,count" string from the device and sets both the controls and the
	 * three state fields. For example, "1,3,1" checks close, mode button 3 and the one-call
	 * button. A first or third part other than the handled values leaves that control as it was.
	 */
	private void  setAlarmState(String param)
	{
		String [] paramArr=param.split(",");
		if(paramArr[0].equals("1")){//1关0开
			closeBtn.setChecked(true);
			openBtn.setChecked(false);
			ClassStatus=1;
		}else if(paramArr[0].equals("0")){
			closeBtn.setChecked(false);
			openBtn.setChecked(true);
			ClassStatus=0;
		}
		int MorS=(Integer.parseInt(paramArr[1]));
        switch(MorS)
		{
			case 0:
			timingLocationInt=0;
			break;
			case 1:
			timingLocationInt=1;
			break;
			case 2:
			timingLocationInt=2;
			break;
			case 3:
			timingLocationInt=3;
			break;
		}
		// The map lookup needs timingLocationInt to be 0–3. A mode that is still −1 finds no
		// button here, and the exception is caught in the caller.
		radioButtonsMap.get(timingLocationInt).setChecked(true);
		if(paramArr[2].equals("1"))
		{
			radioButton1.setChecked(true);
			radioButton3.setChecked(false);
			paramer3="1";
		}else if(paramArr[2].equals("3")){
			radioButton1.setChecked(false);
			radioButton3.setChecked(true);
			paramer3="3";
		}
	}
	class AsyncGetDeviceCommandBy306D extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandBy306DDAL = new GetDeviceCommandBy306DDAL();
			// The device ID falls back to −1 when no "DeviceID" is stored.
			getDeviceCommandBy306DDAL.getDeviceCommandBy306DData(context,
					globalvariablesp.getInt("DeviceID", -1), "114");
			return getDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only status 100 is treated as a successful read; any other status shows the
			// read-failure message.
			if(result==100){
				String alarmStateParam = getDeviceCommandBy306DDAL.returnDeviceCommandBy306DInfo();
				Log.i("WebServiceObject",alarmStateParam);
				// A setting that is empty or not in that form leaves the rest of the screen unset.
				try {
					setAlarmState(alarmStateParam);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(context, context.getString(R.string.orderset_get_date_failure), Toast.LENGTH_SHORT).show();
			}
			mProgressDialogSend.dismiss();
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * 发送设备命令结果
	 */
	class AsyncSendDeviceCommandBy306D extends AsyncTask<Integer, Integer, String>{
		
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandBy306DDAL = new SendDeviceCommandBy306DDAL();
			sendDeviceCommandBy306DDAL.sendDeviceCommandBy306DData(context, 
					globalvariablesp.getInt("DeviceID", -1), "114", getParamer());
			// Unlike the read task, this DAL reports its state as a String. That string is either
			// a failure text or a value to poll on.
			return sendDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				Log.i("WebServiceObject",result);
				// These four strings end the send at once, with "Error" shown as a connection
				// timeout. Any other string is passed to AsyncGetResponse as the key to poll for
				// the device's reply, and the dialog stays up.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效")||
						result.trim().equals("设备无返回") || result.trim().equals("Error")) {
					if(result.trim().equals("Error")){
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}else{
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
					
				} else {
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch(Exception e){
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
			super.onPostExecute(result);
		}
		
	}
	
	class AsyncGetResponse extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			String backStr = "";
			// Polls up to 12 times, sleeping 5 seconds after each empty reply, so an absent device
			// is given about a minute. For example, a reply on the third poll arrives after about
			// 10 seconds of sleep. "Error" ends the loop early with the timeout text.
			for(int i=1; i<=12; i++){
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				backStr = getResponseDAL.returnStateStr(context);
				if(backStr.trim().equals("Error")){
					backStr = "网络连接超时....";
					break;
				}
				if(backStr.trim().length()>0){
					break;
				}else{
					try{
						Thread.sleep(5000);
					} catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}
			return backStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				Log.i("WebServiceObject",result);
				// An empty result means all 12 polls came back blank, so the no-device-reply text
				// is shown instead.
				if(result.trim().length()>0){
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				}else{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch(Exception e){
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
		
	}
	
	/**
	 * 普通信息提示框
	 */
	private void NormalpopoFilterMenu(String message, int layoutSelect) {
		// 得到LayoutInflater, 用来把XML布局文件实例化成View对象
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// 把XML布局文件实例化成View对象
		View layout = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView text = (TextView) layout.findViewById(R.id.dialog_title);
		Button confirmBtn = (Button) layout.findViewById(R.id.confirm);
		Button cancleBtn = (Button) layout.findViewById(R.id.cancle);
		// Layout choice 100 hides the cancel button, leaving confirm as the only action; every
		// call in this class passes 100.
		if(layoutSelect==100){
			cancleBtn.setVisibility(View.GONE);
		}
		
		text.setText(message);

		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 使PopupWindow消失
				popupWindow.dismiss();
			}
		});
		
		
		// 创建一个PopupWindow对象
		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// The title view serves only as the anchor giving the popup a window; Gravity.CENTER
		// places it in the middle of the screen.
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);

		popupWindow.update();
	}

	/**
	 * Both switch buttons are cleared and only the button reported as checked is checked again, so
	 * they act as a pair without a RadioGroup. An event for a button becoming unchecked just
	 * clears both and leaves ClassStatus as it was.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckChangeListener1 = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int id = buttonView.getId();
			openBtn.setChecked(false);
			closeBtn.setChecked(false);
			switch (id) {
			case R.id.openBtn:
				if (isChecked) {
					openBtn.setChecked(true);
					ClassStatus = 0; // 开启
				}
				break;
			case R.id.closeBtn:
				if (isChecked) {
					closeBtn.setChecked(true);
					ClassStatus = 1; // 关闭
				}
				break;
			}
		}
	};

	/**
	 * Same pairing for the one-call and three-call buttons, which keeps paramer3 at "1" or "3".
	 */
	private CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			radioButton1.setChecked(false);
			radioButton3.setChecked(false);
			int id = buttonView.getId();
			switch (id) {
			case R.id.radio1:
				if (isChecked) {
					radioButton1.setChecked(true);
					paramer3 = "1";
				}
				break;
			case R.id.radio3:
				if (isChecked) {
					radioButton3.setChecked(true);
					paramer3 = "3";
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		for(int i=0; i<radioButtonsMap.size(); ++i)
		{
			if(radioButtonsMap.get(i).getId() == v.getId())
			{
				radioButtonsMap.get(i).setChecked(true);
				timingLocationInt = i;
			}
			else
			{
				radioButtonsMap.get(i).setChecked(false);
			}
		}
	}

}

/*
 * Lets the user view and change a device's location-report rule: timed, distance-based, or both,
 * each with one of five interval choices. On start it reads the current setting for command "118"
 * in the background and applies the comma-separated reply to the tabs and radio buttons. Tab
 * clicks and radio checks then rewrite three string fields, and the confirm text sends them joined
 * as "mode,seconds,meters". A send that is not rejected hands its returned value to a polling
 * task, which waits for the device's answer and shows it in a popup. One progress dialog is shared
 * by all three tasks and is dismissed where each chain ends.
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandBy306DDAL;

/**
 * @ClassName: LocationReportActivity
 * @Description: 报点规则设置
 */
public class LocationReportActivity extends Activity {
	private TextView textview_title;// 标题
	private ImageView button_Back;// 返回按钮
	private Context context;
	private SendDeviceCommandBy306DDAL sendDeviceCommandBy306DDAL;
	private GetDeviceCommandBy306DDAL getDeviceCommandBy306DDAL;
	/**
	 * Preferences file "globalvariable"; both device tasks read "DeviceID" from it, and -1 is
	 * passed through when the key is absent.
	 */
	private SharedPreferences globalvariablesp;
	/**
	 * Shared by the initial read, the send and the response poll, so whichever task ends a chain
	 * must dismiss it.
	 */
	private ProgressDialog mProgressDialogSend;
	private GetResponseDAL getResponseDAL;
	private PopupWindow popupWindow;
	private AsyncGetResponse asyncGetResponse;
	private AsyncSendDeviceCommandBy306D asyncSendDeviceCommandBy306D;
	private AsyncGetDeviceCommandBy306D asyncGetDeviceCommandBy306D;
	private TextView configTextView;
	private TextView dingShiTextView;
	private TextView dingJuTextView;
	private TextView dingShiJuTextView;
	private LinearLayout dingShi_LinearLayout;
	private LinearLayout dingJu_LinearLayout;
	private RadioButton radioButton20S;
	private RadioButton radioButton40S;
	private RadioButton radioButton60S;
	private RadioButton radioButton80S;
	private RadioButton radioButton100S;
	private RadioButton radioButton100M;
	private RadioButton radioButton200M;
	private RadioButton radioButton300M;
	private RadioButton radioButton400M;
	private RadioButton radioButton500M;
	/**
	 * Current mode, "1", "2" or "3"; the radio listeners use it to decide which group of five
	 * buttons to clear before re-checking.
	 */
	private String whichTextChose = "1";
	/**
	 * Mode part of the command; starts empty, so confirming before any tab click or successful
	 * read sends ",1,1".
	 */
	private String paramer1 = "";
	/**
	 * Index 0–4 of the chosen button in the 20S…100S group, in that order.
	 */
	private String paramer2 = "1";
	/**
	 * Index 0–4 of the chosen button in the 100M…500M group, in that order.
	 */
	private String paramer3 = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_report_layout);
		initViews();
		// Runs after initViews, but the background read started there may finish later and still
		// needs the views it found.
		initTitleMenu();
	}

	@Override
	protected void onDestroy() {
		// Only the read task is cancelled here; true lets its thread be interrupted.
		if (asyncGetDeviceCommandBy306D != null) {
			asyncGetDeviceCommandBy306D.cancel(true);
		}
		// Dismissed here so the dialog does not outlive its window when the activity ends
		// mid-request.
		mProgressDialogSend.dismiss();
		super.onDestroy();
	}

	private void initViews() {
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE);
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back and outside touches cannot close the dialog, so the user waits until a task
		// dismisses it.
		mProgressDialogSend.setCancelable(false);
		// Runs only if the dialog is cancelled from code; it then stops both the read and send
		// tasks.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncGetDeviceCommandBy306D.cancel(true);
				asyncSendDeviceCommandBy306D.cancel(true);
			}
		});
		

		configTextView = (TextView) findViewById(R.id.confirmText);
		configTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mProgressDialogSend.show();
				asyncSendDeviceCommandBy306D = new AsyncSendDeviceCommandBy306D();
				asyncSendDeviceCommandBy306D.execute(0);
			}
		});
		
		
		dingShiTextView = (TextView) findViewById(R.id.ding_shi_text);
		dingJuTextView = (TextView) findViewById(R.id.ding_ju_text);
		dingShiJuTextView = (TextView) findViewById(R.id.ding_shi_ju_text);
		
		radioButton20S = (RadioButton) findViewById(R.id.radio20S);
		radioButton40S = (RadioButton) findViewById(R.id.radio40S);
		radioButton60S = (RadioButton) findViewById(R.id.radio60S);
		radioButton80S = (RadioButton) findViewById(R.id.radio80S);
		radioButton100S = (RadioButton) findViewById(R.id.radio100S);
		radioButton100M = (RadioButton) findViewById(R.id.radio100M);
		radioButton200M = (RadioButton) findViewById(R.id.radio200M);
		radioButton300M = (RadioButton) findViewById(R.id.radio300M);
		radioButton400M = (RadioButton) findViewById(R.id.radio400M);
		radioButton500M = (RadioButton) findViewById(R.id.radio500M);
		
		dingShi_LinearLayout = (LinearLayout) findViewById(R.id.ding_shi_LinearLayout);
		dingJu_LinearLayout = (LinearLayout) findViewById(R.id.ding_ju_LinearLayout);
				
		dingShiTextView.setOnClickListener(onClickListener);
		dingJuTextView.setOnClickListener(onClickListener);
		dingShiJuTextView.setOnClickListener(onClickListener);
		
		radioButton20S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton40S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton60S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton80S.setOnCheckedChangeListener(onCheckChangeListener);
		radioButton100S.setOnCheckedChangeListener(onCheckChangeListener);
		
		radioButton100M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton200M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton300M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton400M.setOnCheckedChangeListener(onCheckChangeListener1);
		radioButton500M.setOnCheckedChangeListener(onCheckChangeListener1);

		// Starts the read of the device's current rule; its result fills the form through
		// setState.
		mProgressDialogSend.show();
		asyncGetDeviceCommandBy306D = new AsyncGetDeviceCommandBy306D();
		asyncGetDeviceCommandBy306D.execute(0);		
	}

	/**
	 * Tab handler: highlights only the clicked tab, shows the matching panel(s) and stores the
	 * mode. Choosing timed resets paramer3 to "1" and choosing distance resets paramer2 to "1", so
	 * the hidden group's value is a fixed default. Choosing both clears both groups but keeps the
	 * values already stored, so the old indexes are sent unless the user picks again.
	 */
	private  OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			setChoseButtonNormal();
			switch (arg0.getId()) {
			case R.id.ding_shi_text:
				dingShiTextView.setBackgroundResource(R.color.huang);
				dingShi_LinearLayout.setVisibility(View.VISIBLE);
				dingJu_LinearLayout.setVisibility(View.GONE);
				setSecondRadioNormal();
				paramer1 = "1";
				paramer3 = "1";
				whichTextChose = "1";
				break;
			case R.id.ding_ju_text:
				dingJuTextView.setBackgroundResource(R.color.huang);
				dingJu_LinearLayout.setVisibility(View.VISIBLE);
				dingShi_LinearLayout.setVisibility(View.GONE);
				setMeterRadioNormal();
				paramer1 = "2";
				paramer2 = "1";
				whichTextChose = "2";
				break;
			case R.id.ding_shi_ju_text:
				dingShiJuTextView.setBackgroundResource(R.color.huang);
				dingShi_LinearLayout.setVisibility(View.VISIBLE);
				dingJu_LinearLayout.setVisibility(View.VISIBLE);
				setSecondRadioNormal();
				setMeterRadioNormal();
				paramer1 = "3";
				whichTextChose = "3";
				break;
			}
		}
	};
	

	/**
	 * Handler for the seconds group. It first clears a group chosen by the current mode, then
	 * re-checks the button that fired and records its index in paramer2. Clicking radio60S, for
	 * example, leaves paramer2 = "2". Unchecking events still clear a group but change no field.
	 */
	private  OnCheckedChangeListener onCheckChangeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(whichTextChose.equals("1")){
				setSecondRadioNormal();
			}else if(whichTextChose.equals("2")){
				setMeterRadioNormal();
			}else if(whichTextChose.equals("3")){
				setSecondRadioNormal();
			}
			switch (buttonView.getId()) {
			case R.id.radio20S:
				if(isChecked){
					radioButton20S.setChecked(true);
					paramer2 = "0";
				}				
				break;
			case R.id.radio40S:
				if(isChecked){
					radioButton40S.setChecked(true);
					paramer2 = "1";
				}
				break;
			case R.id.radio60S:
				if(isChecked){
					radioButton60S.setChecked(true);
					paramer2 = "2";
				}
				break;
			case R.id.radio80S:
				if(isChecked){
					radioButton80S.setChecked(true);
					paramer2 = "3";
				}			
				break;
			case R.id.radio100S:
				if(isChecked){
					radioButton100S.setChecked(true);
					paramer2 = "4";
				}
				break;
			}
		}
	};
	
	/**
	 * Same pattern for the meters group, writing paramer3; radio300M gives "2", so with mode "3"
	 * and seconds index "1" the command parameter becomes "3,1,2".
	 */
	private  OnCheckedChangeListener onCheckChangeListener1 = new OnCheckedChangeListener() {
	
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(whichTextChose.equals("1")){
				setSecondRadioNormal();
			}else if(whichTextChose.equals("2")){
				setMeterRadioNormal();
			}else if(whichTextChose.equals("3")){
				setMeterRadioNormal();
			}
			switch (buttonView.getId()) {
			case R.id.radio100M:
				if(isChecked){
					radioButton100M.setChecked(true);
					paramer3 = "0";
				}
				
				break;
			case R.id.radio200M:
				if(isChecked){
					radioButton200M.setChecked(true);
					paramer3 = "1";
				}
				break;
			case R.id.radio300M:
				if(isChecked){
					radioButton300M.setChecked(true);
					paramer3 = "2";
				}
				break;
			case R.id.radio400M:
				if(isChecked){
					radioButton400M.setChecked(true);
					paramer3 = "3";
				}			
				break;
			case R.id.radio500M:
				if(isChecked){
					radioButton500M.setChecked(true);
					paramer3 = "4";
				}
				break;
			}
		}
	};
	
	
	
	/**
	 * Resets all three tabs to the normal color before one is highlighted again.
	 */
	private  void setChoseButtonNormal(){
		dingShiTextView.setBackgroundResource(R.color.word_normal);
		dingJuTextView.setBackgroundResource(R.color.word_normal);
		dingShiJuTextView.setBackgroundResource(R.color.word_normal);
	}
	
	private  void setSecondRadioNormal(){
		radioButton20S.setChecked(false);
		radioButton40S.setChecked(false);
		radioButton60S.setChecked(false);
		radioButton80S.setChecked(false);
		radioButton100S.setChecked(false);
	}
	
	private  void setMeterRadioNormal(){
		radioButton100M.setChecked(false);
		radioButton200M.setChecked(false);
		radioButton300M.setChecked(false);
		radioButton400M.setChecked(false);
		radioButton500M.setChecked(false);
	}
	
	
	/**
	 * Applies a reply such as "2,,3": paramer1 becomes "2", the empty middle part leaves paramer2
	 * unchanged, and paramer3 becomes "3"; the distance tab and panel are then shown and
	 * radioButton400M is checked. String.split drops trailing empty parts, so a reply like "1,2,"
	 * yields two parts. Reading index 2 then throws and is caught here, with paramer1 and paramer2
	 * already updated and no tab highlighted. A first part other than "1", "2" or "3" highlights
	 * nothing.
	 */
	private  void setState(String returnValue){
			try {
				setChoseButtonNormal();
				String[] strResponses = returnValue.split(",");
				//赋值为最新的值
				if(!strResponses[0].equals("")){
					paramer1 = strResponses[0];
				}
				if(!strResponses[1].equals("")){
					paramer2 = strResponses[1];
				}
				if(!strResponses[2].equals("")){
					paramer3 = strResponses[2];
				}
				if(strResponses[0].equals("1")){  //定时
					whichTextChose = "1";
					dingShiTextView.setBackgroundResource(R.color.huang);
					dingShi_LinearLayout.setVisibility(View.VISIBLE);
					dingJu_LinearLayout.setVisibility(View.GONE);
					setRadioButtonCheckState(radioButton20S,radioButton40S,radioButton60S,radioButton80S,radioButton100S,strResponses[1]);
				}else if(strResponses[0].equals("2")){  //定距
					whichTextChose = "2";
					dingJuTextView.setBackgroundResource(R.color.huang);
					dingJu_LinearLayout.setVisibility(View.VISIBLE);
					dingShi_LinearLayout.setVisibility(View.GONE);
					setRadioButtonCheckState(radioButton100M,radioButton200M,radioButton300M,radioButton400M,radioButton500M,strResponses[2]);
				}else if(strResponses[0].equals("3")){  //定时加定距
					whichTextChose = "3";
					dingShiJuTextView.setBackgroundResource(R.color.huang);
					dingShi_LinearLayout.setVisibility(View.VISIBLE);
					dingJu_LinearLayout.setVisibility(View.VISIBLE);
					setRadioButtonCheckState(radioButton100M,radioButton200M,radioButton300M,radioButton400M,radioButton500M,strResponses[2]);
					setRadioButtonCheckState(radioButton20S,radioButton40S,radioButton60S,radioButton80S,radioButton100S,strResponses[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
	/**
	 * Maps "0"–"4" to the five buttons in order; any other value checks none of them.
	 */
	private  void setRadioButtonCheckState(RadioButton radioButton0,RadioButton radioButton1,RadioButton radioButton2,RadioButton radioButton3,RadioButton radioButton4,String sta){
		if(sta.equals("0")){
			radioButton0.setChecked(true);
		}else if(sta.equals("1")){
			radioButton1.setChecked(true);
		}else if(sta.equals("2")){
			radioButton2.setChecked(true);
		}else if(sta.equals("3")){
			radioButton3.setChecked(true);
		}else if(sta.equals("4")){
			radioButton4.setChecked(true);
		}
	}
	
	
	/**
	 * Joins the three fields in the fixed order mode, seconds index, meters index; e.g. "1", "4",
	 * "1" gives "1,4,1".
	 */
	private  String getParamer(){
		return paramer1+","+paramer2+","+paramer3;
	}
	
	private void initTitleMenu() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Shows a centered message popup anchored to the title view. A ShowType of 100 hides the
	 * cancel button, and every call in this class passes 100. The confirm button only closes the
	 * popup, and each call replaces the popupWindow field with a new one.
	 */
	private void NormalpopoFilterMenu(String Str, int ShowType) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View vPopupWindow = inflater.inflate(R.layout.dialog_nomal, null,true);
		TextView Title = (TextView) vPopupWindow.findViewById(R.id.dialog_title);
		Button saveButton = (Button) vPopupWindow.findViewById(R.id.confirm);
		Button exitButton = (Button) vPopupWindow.findViewById(R.id.cancle);
		if (ShowType == 100) {
			exitButton.setVisibility(View.GONE);
		}
		Title.setText(Str);
		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				}
			});
			// Passing true makes the popup focusable, so it takes input until confirmed.
			popupWindow = new PopupWindow(vPopupWindow,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.showAtLocation(textview_title,
					Gravity.CENTER, 0, 0);
			popupWindow.update();
	}
	
	
	
	/**
	 * 轮询设备对命令的返回结果
	 */

	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Polls at most 12 times with 5000 ms sleeps after each empty answer, including the
			// last. With no answer that means 12 requests and about 60 s of waiting before an
			// empty string is returned.
			int i = 1;
			String strStatus = "";
			while (i <= 12) {
				getResponseDAL = new GetResponseDAL();
				// params[0] is the value returned by the send task, used to ask for that command's
				// reply.
				getResponseDAL.getResponse(context, params[0]);
				strStatus = getResponseDAL.returnStateStr(context);
				// "Error" is replaced by a timeout message and stops polling at once, so it is not
				// retried.
				if (strStatus.trim().equals("Error")) {
					strStatus =  "网络连接超时....";
					break;
				}
				if (strStatus.trim().length() > 0)
					break;
				i++;
				try {
					Thread.sleep(5000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return strStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.i("WebServiceObject", result);
				// A blank result means all polls came back empty, so a fixed "no device reply"
				// string is shown instead.
				if (result.trim().length() > 0) {
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				} else {
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong",5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * 发送设备命令
	 */
	class AsyncSendDeviceCommandBy306D extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandBy306DDAL = new SendDeviceCommandBy306DDAL();
			// Sends command code "118" with the current "mode,seconds,meters" string for the
			// stored device.
			sendDeviceCommandBy306DDAL.sendDeviceCommandBy306DData(context,globalvariablesp.getInt("DeviceID", -1), "118", getParamer());
			return sendDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.i("WebServiceObject", result);
				// Four known rejection texts end the chain with a popup; any other result is
				// treated as the key for polling the reply.
				if (result.trim().equals("设备不在线!")|| result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回")||result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
						// "Error" is shown as a timeout message rather than passed through as
						// text.
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					// The progress dialog stays up here; AsyncGetResponse dismisses it when
					// polling ends.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong",5000).show();
				mProgressDialogSend.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	
	
	class AsyncGetDeviceCommandBy306D extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandBy306DDAL = new GetDeviceCommandBy306DDAL();
			getDeviceCommandBy306DDAL.getDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1), "118");
			return getDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A state of 100 means the read succeeded; any other value leaves the form at its
			// defaults and only shows a toast.
			if (result == 100) {
				String str = getDeviceCommandBy306DDAL.returnDeviceCommandBy306DInfo();
				Log.i("WebServiceObject", str);
				setState(str);
			} else {
				Toast.makeText(context,context.getString(R.string.orderset_get_date_failure),Toast.LENGTH_SHORT).show();
			}
			// Dismissed on both paths, so the first dialog never stays open after the read.
			mProgressDialogSend.dismiss();
			super.onPostExecute(result);
		}
	}
	
}

/*
 * Lets the user view and change a device's automatic screen-lock setting, held as a code "0" to
 * "4" with one radio button per code. On creation, initViews shows a spinner and starts
 * AsyncGetDeviceCommandBy306D, which reads the current code for the saved DeviceID and checks the
 * matching button. Tapping the confirm text starts AsyncSendDeviceCommandBy306D with the code held
 * in paramer. Unless the reply is a known failure message, it is handed to AsyncGetResponse, which
 * polls for the device's answer and shows it in a popup. One progress dialog stays up across that
 * whole chain, and each final step dismisses it.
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

public class AutomaticLockScreenActivity extends Activity {
	private Context context;
	private SharedPreferences globalvariablesp;
	private GetDeviceCommandBy306DDAL getDeviceCommandBy306DDAL;
	/**
	 * Five buttons kept mutually exclusive by hand: checking one unchecks the other four through
	 * the matching setRadioButtonNUnchecked helper.
	 */
	private RadioButton radioButtonNoLock,radioButton15SLock,radioButton30SLock,radioButton1MLock,radioButton5MLock;
	//顶部导航条
	private ImageView button_Back;
	/**
	 * Code of the chosen setting, "0" through "4", sent by AsyncSendDeviceCommandBy306D. It is set
	 * by checkedChangedListener, also when the loaded value checks a button, so confirming without
	 * a change resends the current code.
	 */
	private String paramer;
	private TextView textview_title,configTextView;
	// 动态加载数据时等待对话框
	private ProgressDialog mProgressDialogSend;
	private AsyncGetDeviceCommandBy306D asyncGetDeviceCommandBy306D;
	private AsyncSendDeviceCommandBy306D asyncSendDeviceCommandBy306D;
	private SendDeviceCommandBy306DDAL sendDeviceCommandBy306DDAL;
	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;
	  //弹出窗体
	private PopupWindow popupWindow;
	
	private CompoundButton.OnCheckedChangeListener checkedChangedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only a check (isChecked true) acts. The unchecks made by the helpers come back here
			// with false and fall through, so the helpers never recurse. Example: checking the
			// 30-second button sets paramer to "2" and unchecks the other four.
			switch (buttonView.getId()) {
			case R.id.auto_unlucked_check:
				if (isChecked == true) {
					paramer = "0";
					setRadioButton1Unchecked();
				} 
				break;
			case R.id.auto_15second_unlocked_check:
				if (isChecked == true) {
					paramer = "1";
					setRadioButton2Unchecked();
				}
				break;
			case R.id.auto_30second_unlocked_check:
				if (isChecked == true) {
					paramer = "2";
					setRadioButton3Unchecked();
				}
				break;
			case R.id.auto_1minute_unlocked_check:
				if (isChecked == true) {
					paramer = "3";
					setRadioButton4Unchecked();
				} 
				break;
			case R.id.auto_5minute_unlocked_check:
				if (isChecked == true) {
					paramer = "4";
					setRadioButton5Unchecked();
				} 
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The title feature must be requested before setContentView adds content.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏窗体标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_lock_screen_layout);
		// 初始化标题栏
		initTitleMenu();
		// 初始化设置界面按钮等
		initViews();		
	}

	private void initViews() {
		// Assigned first because the dialog built next and the tasks started later all read
		// context.
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		// Built once and shared by the initial load and every send; with setCancelable(false), the
		// back key does not close it.
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						asyncGetDeviceCommandBy306D.cancel(true);
						asyncSendDeviceCommandBy306D.cancel(true);
					}
				});
	    configTextView = (TextView)findViewById(R.id.confirmText);
	    configTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mProgressDialogSend.show();
				// A new task on each tap, since an AsyncTask instance can be executed only once.
				asyncSendDeviceCommandBy306D = new AsyncSendDeviceCommandBy306D();
				asyncSendDeviceCommandBy306D.execute(0);	
			}
		});
		radioButtonNoLock = (RadioButton) findViewById(R.id.auto_unlucked_check);
		radioButton15SLock = (RadioButton) findViewById(R.id.auto_15second_unlocked_check);
		radioButton30SLock = (RadioButton) findViewById(R.id.auto_30second_unlocked_check);
		radioButton1MLock = (RadioButton) findViewById(R.id.auto_1minute_unlocked_check);
		radioButton5MLock = (RadioButton) findViewById(R.id.auto_5minute_unlocked_check);
		radioButtonNoLock.setOnCheckedChangeListener(checkedChangedListener);
		radioButton15SLock.setOnCheckedChangeListener(checkedChangedListener);
		radioButton30SLock.setOnCheckedChangeListener(checkedChangedListener);
		radioButton1MLock.setOnCheckedChangeListener(checkedChangedListener);
		radioButton5MLock.setOnCheckedChangeListener(checkedChangedListener);
		// Loads the current setting at once; the spinner stays up until
		// AsyncGetDeviceCommandBy306D dismisses it.
		mProgressDialogSend.show();
		asyncGetDeviceCommandBy306D = new AsyncGetDeviceCommandBy306D();		
		asyncGetDeviceCommandBy306D.execute(0);		

	}
	
	//将其它单选按钮设置为未选中状态
	private void setRadioButton1Unchecked(){
		radioButton15SLock.setChecked(false);
		radioButton30SLock.setChecked(false);
		radioButton1MLock.setChecked(false);
		radioButton5MLock.setChecked(false);
	}
	
	private void setRadioButton2Unchecked(){
		radioButtonNoLock.setChecked(false);
		radioButton30SLock.setChecked(false);
		radioButton1MLock.setChecked(false);
		radioButton5MLock.setChecked(false);
	}
	
	private void setRadioButton3Unchecked(){
		radioButtonNoLock.setChecked(false);
		radioButton15SLock.setChecked(false);
		radioButton1MLock.setChecked(false);
		radioButton5MLock.setChecked(false);
	}
	
	private void setRadioButton4Unchecked(){
		radioButtonNoLock.setChecked(false);
		radioButton15SLock.setChecked(false);
		radioButton30SLock.setChecked(false);
		radioButton5MLock.setChecked(false);
	}
	
	private void setRadioButton5Unchecked(){
		radioButtonNoLock.setChecked(false);
		radioButton15SLock.setChecked(false);
		radioButton30SLock.setChecked(false);
		radioButton1MLock.setChecked(false);
	}

	private void initTitleMenu() {
		// 加载标题栏样式
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// 设置页面标题
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		// 点击返回按钮触发事件
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	  /**
	   * Shows str in a centred, focusable popup whose confirm button dismisses it. Code 100 hides
	   * the cancel button, and every call here passes 100. The title view only serves as the
	   * anchor that gives showAtLocation its window, and popupWindow is replaced on each call.
	   */
	  private void NormalpopoFilterMenu(String str,int code)
	    {
	        //加载设置弹出窗体
	        LayoutInflater mLayoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        View content = mLayoutInflater.inflate(R.layout.dialog_nomal, null,true);  
	        TextView tvTextViewTitle = (TextView)content.findViewById(R.id.dialog_title);
	        Button btnmokbutton = (Button)content.findViewById(R.id.confirm);
	        Button btncancelbutton = (Button)content.findViewById(R.id.cancle);
	        if(code==100)
	        {
	        	btncancelbutton.setVisibility(View.GONE);
	        }
	        // 显示标题
	        tvTextViewTitle.setText(str);
	        // 为菜单项添加响应        
	        btnmokbutton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
	        popupWindow = new PopupWindow(content, LayoutParams.WRAP_CONTENT,  
	        		LayoutParams.WRAP_CONTENT,true);  
	        popupWindow.showAtLocation(textview_title, Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);  
	        popupWindow.update();
	    }

	/**
	 * Polls using the reply from the send step up to 12 times, 5 seconds apart, and stops at the
	 * first non-blank reply; "Error" is turned into a timeout message. If all 12 tries come back
	 * blank, the result is "" after 12 sleeps, about 60 seconds.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String str = "";
			for (int i = 1; i <= 12; i++) {
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				str = getResponseDAL.returnStateStr(context);
				if (str.trim().equals("Error")) {
					str = "网络连接超时....";
					break;
				} else if (str.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return str;

		}

		@Override
		protected void onPostExecute(String result) {
			try{
				Log.i("WebServiceObject",result);
				// A blank result means no attempt got an answer, so the nodevicereturn string is
				// shown instead; both branches end the chain by dismissing the spinner.
				if (result.trim().length() > 0)
				{
					NormalpopoFilterMenu(result,100);	
					mProgressDialogSend.dismiss();
				}
				else
				{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);	
					mProgressDialogSend.dismiss();
				}
			}
			catch(Exception e)
			{
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	/**
	 * Reads the current value of command "115" for the device saved under DeviceID, which is -1 if
	 * none is saved.
	 */
	class AsyncGetDeviceCommandBy306D extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandBy306DDAL = new GetDeviceCommandBy306DDAL();
			getDeviceCommandBy306DDAL.getDeviceCommandBy306DData(context,
					globalvariablesp.getInt("DeviceID", -1), "115");
			return getDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer res) {
			// State 100 marks a successful read. A reply outside "0" to "4" leaves every button as
			// it is. Checking a button here also fires checkedChangedListener, which sets paramer
			// to the same code.
			if (res == 100) {
				String responsestr = getDeviceCommandBy306DDAL.returnDeviceCommandBy306DInfo();
				Log.i("WebServiceObject",responsestr);
				if (responsestr.equals("0")) {
					radioButtonNoLock.setChecked(true);
					setRadioButton1Unchecked();
				}
				else if(responsestr.equals("1")){
					radioButton15SLock.setChecked(true);
					setRadioButton2Unchecked();
				}
				else if(responsestr.equals("2")) {
					radioButton30SLock.setChecked(true);
					setRadioButton3Unchecked();
				}
				else if(responsestr.equals("3")){
					radioButton1MLock.setChecked(true);
					setRadioButton4Unchecked();
				}
				else if(responsestr.equals("4")){
					radioButton5MLock.setChecked(true);
					setRadioButton5Unchecked();
				}
			} 
			else{
				Toast.makeText(context, context.getString(R.string.orderset_get_date_failure), Toast.LENGTH_SHORT).show();	
			}
			// Dismissed on both paths, which ends the initial load.
			mProgressDialogSend.dismiss();
			super.onPostExecute(res);
		}
		
	}

	/**
	 * Sends paramer as the new value of command "115"; the reply decides whether polling follows.
	 */
	class AsyncSendDeviceCommandBy306D extends AsyncTask<Integer, Integer, String>{

		@Override
		protected String doInBackground(Integer... params) {	
			sendDeviceCommandBy306DDAL = new SendDeviceCommandBy306DDAL();
			sendDeviceCommandBy306DDAL.sendDeviceCommandBy306DData(context,
					globalvariablesp.getInt("DeviceID", -1),"115",paramer);
			return sendDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				Log.i("WebServiceObject",result);
				// These four replies end the chain at once with a popup, with "Error" shown as a
				// timeout message. Any other reply is passed to AsyncGetResponse as its argument,
				// and the spinner stays up until that task finishes.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回") || result.trim().equals("Error")) {
					if (result.trim().equals("Error")){
						NormalpopoFilterMenu("网络连接超时...",100);
						mProgressDialogSend.dismiss();
					}
					else{
						NormalpopoFilterMenu(result,100);			
						mProgressDialogSend.dismiss();
					}
				} 
				else {
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			}catch(Exception e){
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
			super.onPostExecute(result);
		}
		
	}
}

/*
 * Runs the account registration screen. It collects user and device details, runs the request on a
 * background task through UserRegisteredDAL, and turns the integer status it returns into a
 * message. On success it hands the login account and password back to the calling screen and
 * closes. The scan button opens SaomiaoActivity, and a scanned result is written into the IMEI
 * field. The progress dialog's cancel handler and onDestroy both cancel whichever task the
 * asyncRegistration field currently holds.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.UserRegisteredDAL;

public class RegistrationActivity extends Activity {

	private Context context;
	private ProgressDialog progressDialog;//加载进度条
	//标题栏控件
	private TextView textview_title;
	private ImageView button_Back;
	//申请注册界面控件
	private ImageView erweimaBtn;//二维码扫描按钮
	private EditText UserName;//用户昵称
	private EditText LoginAccount;//登陆用户名
	private EditText Password;//登陆密码
	private EditText DeviceIMEI;//设备IMEI号
	private EditText DeviceSIM;//设备SIM卡号
	private EditText Contact;//联系人  
	private EditText PhoneNumber;//联系电话
	private Button CancelRegistrationBtn;//取消注册按钮
	private Button RegistrationBtn;//提交注册按钮
	/**
	 * Points at the most recent registration task, so that cancelling the dialog or destroying the
	 * screen stops the one actually running.
	 */
	private AsyncRegistration asyncRegistration;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_view);
		// A task is created here before any click, so the cancel handler and onDestroy never see a
		// null field even if nothing was submitted.
		asyncRegistration = new AsyncRegistration();
		context = this;
		initView();
	}
	
	/**
	 *初始化界面控件
	 */
	private void initView(){
		//自定义询问框加载
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中,请稍后....");
		// Cancelable, so the back key dismisses the dialog and fires onCancel, which cancels the
		// running task.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncRegistration.cancel(true);
			}
		});
		//标题栏初始化
		textview_title = (TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_registration);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegistrationActivity.this.finish();
			}
		});
		//申请注册界面控件初始化
		erweimaBtn = (ImageView)findViewById(R.id.erweima);
		erweimaBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegistrationActivity.this, SaomiaoActivity.class);
				// Request code 0 must match the case checked in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		
		UserName = (EditText)findViewById(R.id.UserName);
		LoginAccount = (EditText)findViewById(R.id.LoginAccount);
		Password = (EditText)findViewById(R.id.Password);
		DeviceIMEI = (EditText)findViewById(R.id.DeviceIMEI);
		DeviceSIM = (EditText)findViewById(R.id.DeviceSIM);
		Contact = (EditText)findViewById(R.id.Contact);
		PhoneNumber = (EditText)findViewById(R.id.PhoneNumber);
		CancelRegistrationBtn = (Button)findViewById(R.id.CancelRegistrationBtn);
		CancelRegistrationBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegistrationActivity.this.finish();
			}
		});
		RegistrationBtn = (Button)findViewById(R.id.RegistrationBtn);
		RegistrationBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only nickname, login account, password and IMEI are required; SIM, contact and
				// phone may be blank. Input is trimmed first, so a field of only spaces counts as
				// empty.
				if(UserName.getText().toString().trim().equals("")||
						LoginAccount.getText().toString().trim().equals("")||
						Password.getText().toString().trim().equals("")||
						DeviceIMEI.getText().toString().trim().equals("")){
					Toast.makeText(context, "请将必填信息填写完整！", Toast.LENGTH_SHORT).show();
				}else{
					progressDialog.show();
					// A fresh task is needed for each submit because an AsyncTask can be executed
					// only once.
					asyncRegistration = new AsyncRegistration();
					asyncRegistration.execute(0);
				}
			}
		});
	}
	
	/**
	 * 申请注册用户
	 */
	class AsyncRegistration extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			UserRegisteredDAL userRegisteredDAL = new UserRegisteredDAL();
			userRegisteredDAL.getUserRegisteredData(context, 
					UserName.getText().toString().trim(),
					LoginAccount.getText().toString().trim(),
					Password.getText().toString().trim(), 
					DeviceIMEI.getText().toString().trim(),
					DeviceSIM.getText().toString().trim(), 
					Contact.getText().toString().trim(), 
					PhoneNumber.getText().toString().trim());
			// The status code is read from the DAL after the request call has finished.
			return userRegisteredDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Codes 1001–1004 each show a specific rejection message and keep the screen open for
			// correction, 2001 is success, and any other value is reported as a network error. For
			// example, 1003 shows the existing-login-name message.
			switch(result){
				case 1001:
					Toast.makeText(context, "IMEI号不存在", Toast.LENGTH_LONG).show();
					break;
				case 1002:
					Toast.makeText(context, "登陆名,密码,用户名不能为空", Toast.LENGTH_LONG).show();
					break;
				case 1003:
					Toast.makeText(context, "登陆名已经存在", Toast.LENGTH_LONG).show();
					break;
				case 1004:
					Toast.makeText(context, "IMEI号已经被注册", Toast.LENGTH_LONG).show();
					break;
				case 2001:
					Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
					Intent loginintent = new Intent();
					loginintent.setClass(RegistrationActivity.this, LoginActivity.class);
					// The "UserName" extra carries the login account, not the nickname field, so
					// the caller can fill in its login form.
					loginintent.putExtra("UserName", LoginAccount.getText().toString().trim());
					loginintent.putExtra("Password", Password.getText().toString().trim());
					RegistrationActivity.this.setResult(RESULT_OK, loginintent);
					RegistrationActivity.this.finish();
					break;
				default:
					Toast.makeText(context, "网络连接异常...", Toast.LENGTH_LONG).show();
			}
			// Runs after every outcome, including the success branch that has already called
			// finish().
			progressDialog.dismiss();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores cancelled scans. Request code 0 is the scan started from the scan button, whose
		// "Result" extra replaces the IMEI text.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 0:
				String resultstr = data.getExtras().getString("Result");
				DeviceIMEI.setText(resultstr);
				break;
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		try{
			// Cancels any pending registration when the screen is destroyed. The catch only keeps a
			// failed cancel from stopping onDestroy.
			asyncRegistration.cancel(true);
		}catch(Exception e){}
		super.onDestroy();
	}
	

}

/*
 * Acts as a splash screen: it waits two seconds, then logs in on a background task and routes
 * either to the tracking screen or to the login screen. Credentials come from the launching
 * intent's "userName" and "password" extras. If there are no extras and "globalvariable" records a
 * previous LoginSuccess, the saved "userAccount" and "userPassword_Account" values are used
 * instead; otherwise it goes straight to LoginActivity. A successful login writes the identity,
 * login type and time zone into "globalvariable", then a device-list task stores the first
 * device's fields there. A failed login shows a message, clears "isAuto" and "isSave", and returns
 * to LoginActivity.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.Login2DAL;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;

import java.util.ArrayList;

public class ShowActivity extends Activity {
	
		private Intent intent;
		private AsyncLogin asyncLogin;
		private AsyncGetDeviceList asyncGetDeviceList;

		private Login2DAL login2dal;
		private UserInfoModel userInfo;
		private DeviceInfoModel deviceInfo;
		private ResolveData resolveData;
		private CaseData caseState;
		private DeviceDAL deviceDAL;
		
		private SharedPreferences globalvariablesp;
		private SharedPreferences sp;

		/**
		 * Sent as the requested login type and left at 0 here; the type that was actually granted
		 * is read back from login2dal.returnLoginType().
		 */
		private int loginType;
		private String toastStr;

		private final String PREFS_NAME = "MY_GPS_UserInfo";
		private Bundle bundle;
		
		public ShowActivity()
		{
			
			loginType = 0;
			bundle = null;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setContentView(R.layout.show);  
			
			
			// "globalvariable" holds session values that other screens read, such as DeviceID and
			// TimeZone in TotalFuelActivity; PREFS_NAME holds the saved credentials and the
			// isAuto/isSave flags.
			globalvariablesp = getSharedPreferences("globalvariable", 0);
			sp = getSharedPreferences(PREFS_NAME, 0);
			resolveData = new ResolveData();

			new AsyncShowImageView().execute("");

		}	
		
		
		@Override
		protected void onResume() {
			
			super.onResume();
		}
		
		@Override
		protected void onPause() {
		
			super.onPause();

		}
		
		//异步线程显示SplashView
		class AsyncShowImageView extends AsyncTask<String, Integer, Integer>
		{
			@Override
			protected Integer doInBackground(String... arg0) 
			{
				try 
				{
					// The fixed delay keeps the splash layout visible; an interruption is only
					// logged, and onPostExecute still runs.
					Thread.sleep(2000);
				} 
				catch (InterruptedException e) 
				{	
					e.printStackTrace();
				} 
	
				return null;
			}
			
			@Override
			protected void onPostExecute(Integer result) 
			{
				// Intent extras take priority over the saved credentials.
				bundle=ShowActivity.this.getIntent().getExtras();
				if(bundle==null)
		    	{	
		    		// The false default sends a first run with nothing stored to the login screen.
		    		if(globalvariablesp.getBoolean("LoginSuccess",false))
		    		{
		    			asyncLogin = new AsyncLogin();
		    			asyncLogin.execute(sp.getString("userAccount", ""), sp.getString("userPassword_Account", ""));
		    		}
		    		else
		    		{			
		    			finish();
		    			Intent intent = new Intent(ShowActivity.this,LoginActivity.class);
		    			startActivity(intent);
		    		}
		    	}
				else
				{
					String account_UserName = bundle.getString("userName");
					String password = bundle.getString("password");
					
					asyncLogin = new AsyncLogin();
	    			asyncLogin.execute(account_UserName, password);
				}
				
				super.onPostExecute(result);
			}
		}
		
		//异步线程验证登录
		class AsyncLogin extends AsyncTask<String, Integer, Integer>
		{
			@Override
			protected Integer doInBackground(String... param) 
			{

				login2dal = new Login2DAL();
				// Runs on the background thread; the status code is read back from the DAL rather
				// than returned by the call.
				login2dal.getLoginData(ShowActivity.this, param[0], param[1], loginType);	
		        return login2dal.returnState();
			}
			
			@Override
			protected void onPostExecute(Integer responseNum) 
			{	
				// 0 means success and 100 a network timeout; any other code is turned into a
				// message text by CaseData.
				if(responseNum == 0)
				{
					int returnLoginType = login2dal.returnLoginType();
					if(returnLoginType == 0)  //用户登录
					{
						userInfo = login2dal.returnUserModel();
						// The password stored is the one saved in sp, even when this login used
						// the password from the intent extras.
						globalvariablesp.edit()
							.putInt("UserID", userInfo.userID)
							.putInt("LoginType", returnLoginType)
							.putString("TimeZone", userInfo.timeZone)
							.putString("Password",sp.getString("userPassword_Account", ""))
							.commit();
					}
					else if(returnLoginType == 1) //账号登录
					{
						// The new instance is replaced right away by the model returned from the
						// login.
						deviceInfo = new DeviceInfoModel();
						deviceInfo = login2dal.returnDeviceModel();				
						// For a device login the saved account string is also stored as "Imei".
						globalvariablesp.edit()
							.putInt("DeviceID", deviceInfo.deviceID)
							.putInt("LoginType", returnLoginType)
							.putString("TimeZone", deviceInfo.timeZone)
							.putString("DeviceName", deviceInfo.deviceName)
							.putString("Password", sp.getString("userPassword_Account", ""))
							.putString("Imei", sp.getString("userAccount", ""))
							.commit();
						
					}
					
					// Not awaited, so TrackingActivity can start before the first device's fields
					// below have been written.
					asyncGetDeviceList = new AsyncGetDeviceList();
					asyncGetDeviceList.execute(0);
					
					intent = new Intent();
					intent.setClass(ShowActivity.this,TrackingActivity.class);
					startActivity(intent);
					finish();
				}
				else if(responseNum == 100)
				{
					Toast.makeText(ShowActivity.this, "网络连接超时",Toast.LENGTH_SHORT).show();
					// Clearing both flags means a failed launch is not replayed from the saved
					// state.
					sp.edit().putBoolean("isAuto", false).commit();
					sp.edit().putBoolean("isSave", false).commit();
					finish();
					
					Intent intent = new Intent(ShowActivity.this, LoginActivity.class); 
        			startActivity(intent); 
					
				}
				else
				{
					caseState = new CaseData();
					toastStr = caseState.returnStr(ShowActivity.this, "state", responseNum);
					Toast.makeText(ShowActivity.this, toastStr, Toast.LENGTH_SHORT).show();
					
					sp.edit().putBoolean("isAuto", false).commit();
					sp.edit().putBoolean("isSave", false).commit();
					
					finish();
					
					Intent intent = new Intent(ShowActivity.this, LoginActivity.class);
					startActivity(intent);
				}
					
			}
		}
	
		class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer>
		{			
			@Override
			protected Integer doInBackground(Integer... param) {				
				
				deviceDAL = new DeviceDAL();
				// Login type 0 queries devices by UserID, and any other type by DeviceID; both
				// come from the values AsyncLogin just committed.
				if(globalvariablesp.getInt("LoginType", 0) == 0)
				{
					deviceDAL.getDeviceData(ShowActivity.this, globalvariablesp.getInt("UserID", 0),
							globalvariablesp.getInt("LoginType", 0), true);
				}else
				{
					deviceDAL.getDeviceData(ShowActivity.this, globalvariablesp.getInt("DeviceID", 0), 
							globalvariablesp.getInt("LoginType", 0), true);
				}
				return deviceDAL.returnState();			
			}
			
			@Override
			protected void onPostExecute(Integer responseM)
			{
    			if(responseM == 0)
				{										
					ArrayList<DeviceStatusModel> tempList = new ArrayList<DeviceStatusModel>();
					// The list is parsed from the "DeviceListString" entry in globalvariable
					// rather than from a returned value; a non-zero state writes nothing.
					tempList = resolveData.returnDeviceList(globalvariablesp.getString("DeviceListString",""));
					// An account with no devices keeps the stored device fields as they are.
					if (!tempList.isEmpty()) {
					// The first listed device becomes the current one, so a list holding devices A
					// then B stores A's id, name, type and flags.
					globalvariablesp.edit()
						.putInt("DeviceID", tempList.get(0).id)
						.putString("DeviceName", tempList.get(0).name)
						.putString("DeviceType", tempList.get(0).type)
						.putInt("DeviceStatus",tempList.get(0).status)
						.putInt("IsShowAcc", tempList.get(0).isShowAcc)
						.putInt("IsCarDevice", tempList.get(0).isCarDevice)
						.commit();										
					}
				}	
			}
	
		}	
}

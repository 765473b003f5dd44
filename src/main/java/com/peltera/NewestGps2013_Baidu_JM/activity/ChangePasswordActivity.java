/*
 * Changes the password of the logged-in account, which is a user or a device depending on the
 * saved LoginType. onCreate picks the id, wires the back button and checks the three fields on
 * each click before starting AsyncChangePassword. That task calls the user or device password
 * service off the main thread and leaves its code in state, which onPostExecute turns into a
 * success or failure toast.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.peltera.NewestGps2013_Baidu_JM.logic.ChangeDevicePasswordDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.ChangePasswordDAL;

public class ChangePasswordActivity extends Activity {
	
	private SharedPreferences globalvariablesp;
	
	/**
	 * Holds the UserID when LoginType is 0 and the DeviceID otherwise; it is -1 if the chosen key
	 * is missing.
	 */
	private int UserID;

	private ChangePasswordDAL changePasswordDAL;
	
	private ChangeDevicePasswordDAL changeDevicePasswordDAL;
	
	private EditText oldpassword;
	
	private EditText newpassword;
	
	private EditText confirmpassword;

	private Button changepassword;

	//顶部导航条
	private ImageView button_Back;
	private TextView textview_title;
	
	
	/**
	 * Result code from the password call. 0 means success, and it is set non-zero if the call
	 * throws.
	 */
	private int state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepasswordlayout);
		globalvariablesp = getSharedPreferences("globalvariable",
				MODE_PRIVATE);

		changePasswordDAL = new ChangePasswordDAL();
		
		changeDevicePasswordDAL=new ChangeDevicePasswordDAL();
		
		// LoginType 0 selects the user account; any other value, including a missing one read as
		// -1, selects the device.
		if(globalvariablesp.getInt("LoginType", -1)==0)
		{
			UserID = globalvariablesp.getInt("UserID", -1);
		}
		else
		{
			UserID = globalvariablesp.getInt("DeviceID", -1);
		}
		
		initView();

		button_Back.setOnClickListener(new OnClickListener() {

			public void onClick(View paramView) {
				finish();
			}
		});

		changepassword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The blank checks trim first, so a field of only spaces counts as empty.
				if ((oldpassword.getText().toString().trim().equals(""))
						|| (newpassword.getText().toString().trim().equals(""))
						|| (confirmpassword.getText().toString().trim()
								.equals(""))) {
					Toast.makeText(
							ChangePasswordActivity.this,
							R.string.warming_change_password_null,
							5000).show();
				} else {

					// This comparison uses the untrimmed text while the values sent are trimmed:
					// "abc " and "abc" are rejected as different, though both would send "abc".
					if (!(newpassword.getText().toString().equals(confirmpassword
							.getText().toString()))) {
						Toast.makeText(
								ChangePasswordActivity.this,
								R.string.warming_change_password_equal,
								5000).show();
					} else {
						// A new task per click, since an AsyncTask instance runs only once.
						AsyncChangePassword ap = new AsyncChangePassword();
						ap.execute(0);
					}
				}
			}

		});
	}

	private void initView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_changepassword);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);

		oldpassword = (EditText) findViewById(R.id.oldpassword);

		newpassword = (EditText) findViewById(R.id.newpassword);

		confirmpassword = (EditText) findViewById(R.id.confirmpassword);

		changepassword = (Button) findViewById(R.id.changepassword_btn);

	}

	/**
	 * doInBackground returns null on every path; the outcome travels through the state field
	 * instead, written in the background and read in onPostExecute.
	 */
	class AsyncChangePassword extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try
			{
				// LoginType is read again with the same test as in onCreate, so the id in UserID
				// goes to the service of the matching kind.
				if(globalvariablesp.getInt("LoginType", -1)==0)
				{
				changePasswordDAL.getChangePasswordData(ChangePasswordActivity.this,UserID,oldpassword.getText().toString().trim(),newpassword.getText().toString().trim());
				state = changePasswordDAL.returnState();
				}
				else
				{
				changeDevicePasswordDAL.getChangeDevicePasswordData(ChangePasswordActivity.this,UserID,oldpassword.getText().toString().trim(),newpassword.getText().toString().trim());
				state = changeDevicePasswordDAL.returnState();
				}
			}
			catch(Exception e)
			{
				state = -1;
				e.printStackTrace();	
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only state 0 counts as success; any other code, including -1 from a thrown
			// exception, shows the failure toast.
			if(state==0)
			{
				Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_sucess,
						5000).show();
			}
			else
			{
				Toast.makeText(ChangePasswordActivity.this, R.string.warming_change_password_fail,
						5000).show();
			}
			super.onPostExecute(result);
		}
	}
}

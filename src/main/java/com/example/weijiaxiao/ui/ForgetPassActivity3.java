/*
 * Final step of a password reset. initData reads the role, server host and phone number from the
 * launching Intent, and the phone number is shown on screen. The toolbar's right action runs
 * isChkParamsCorrect, which checks those values and the form fields and then stores childName and
 * newPwd. Only after that does it send a GET to the host's modifypass endpoint. The reply's
 * state_code decides the outcome: 200 toasts the server text and returns to LoginActivity, and any
 * other value toasts an error. onTaskCompleted depends on onRightAction having created the loading
 * dialog first.
 */
package com.example.weijiaxiao.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.baseui.ImageAndTextBaseActivity;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.widgets.LoadingDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ForgetPassActivity3 extends ImageAndTextBaseActivity{
	private EditText mStuName;
	private EditText mPassword1;
	private EditText mPassword2;
	private TextView mPhoneNum;
	private TextView hintName;
	/**身份   老师：1*/
	private int isTeacher;
	private String childName = null,code,host;
	private String phoneNum;
	private LoadingDialog dialog;
	private String newPwd = null;
	private Intent dataIntent;
	
	@Override
	public int getLayoutID() {
		return R.layout.activity_forget_pass3;
	}
	
	@Override
	public void initToolBar() {
		
	}

	@Override
	public void initData() {
		dataIntent=getIntent();
		isTeacher = dataIntent.getIntExtra("isTeacher", -1);
		code = dataIntent.getStringExtra("servercode");
		host = dataIntent.getStringExtra("host");
		phoneNum = dataIntent.getStringExtra("phoneNum");
	}

	@Override
	public void initView() {
		mPhoneNum = (TextView) this.findViewById(R.id.phoneNum);
		mStuName = (EditText) this.findViewById(R.id.stuName);
		mPassword1 = (EditText) this.findViewById(R.id.password1);
		mPassword2 = (EditText) this.findViewById(R.id.password2);
		hintName=(TextView) findViewById(R.id.hintName);
		// Only the value 1 relabels the name row; any other value keeps the layout's default label
		// and hint.
		if(isTeacher==1){
			hintName.setText("老师姓名");
			mStuName.setHint("请填写姓名");
		}
	}

	@Override
	public void bindDataToView() {
        //显示手机号
		if (!TextUtils.isEmpty(phoneNum)) {
			mPhoneNum.setText(phoneNum);
        }
	}

	@Override
	public void initListener() {

	}
	
	@Override
	public void changeRightContent(View tv) {
		((TextView)tv).setText("发送");
	}
	
	@Override
	public void onLeftAction(View v) {
		finish();
	}
	
	@Override
	public void onRightAction(View v) {
		// The check must run first because it fills childName and newPwd, which the URL below
		// reads.
		if (isChkParamsCorrect()) {
			//发送修改密码请求
			dialog = new LoadingDialog(ForgetPassActivity3.this, "请等候，修改中..",true);
			// Only the password and name go through Uri.encode, so a character like & or a space
			// in them cannot split the query; host and mobile are inserted as they are.
			String Url = "http://"+host+"/index.php?r=webInterface/modifypass&mobile="+phoneNum+
			  "&newpass="+Uri.encode(newPwd)+ "&isteacher="+isTeacher+ "&name="+Uri.encode(childName);
				OKHttpUtils.getInstance().doGetOnMain(Url, false, new BaseCallBack<String>() {
					// This field starts at -1 and hides the activity's own code field inside the
					// callback; a state_code of -1 from the server is reported the same way as a
					// failed request.
					int code = -1;
					String message;
					@Override
					public void onFailure(Call call, Exception e) {
						onTaskCompleted(5,"请求错误");
						}
					@Override
					public void onSuccess(Call call, String response) {
						try {
							JSONObject jObj = new JSONObject(response);
							code = jObj.getInt("state_code");
							message = jObj.getString("state_str");
							if (code == -1) {
								onTaskCompleted(5, "请求错误");
							}else {
								if (code == 200) {
									ToastUtil.toastString(message);
									onTaskCompleted(4, "");
								}else {
									onTaskCompleted(5,message);
								}
							}
						}catch (JSONException e){
							e.printStackTrace();
							// Unparseable JSON still closes the dialog, but the toast text is
							// empty.
							onTaskCompleted(5, "");
						}
					}
					@Override
					public void onError(Call call, Response response) {
						onTaskCompleted(5, "请求错误");
					}
				});
		}
	}
	/**完成后跳转到login*/
	public void onTaskCompleted(int code,String msg) {
		// Relies on the dialog created in onRightAction; calling this before a request was sent
		// would find it null.
		dialog.cancel();
		// 4 means success and 5 means error; any other code only closes the dialog.
		switch (code) {
		case 4:
			// 发送完成

			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			// 如果LoginActivity存在就清除其上的activity并重新启动新的LoginActivity对象
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// 关闭当前activity
			finish();
			break;
		case 5:
			//请求错误
			ToastUtil.toastString(msg);
			break;
		}
	}
	/**检查接口参数是否正确*/
	private boolean isChkParamsCorrect() {
		// The check fails when the Intent lacked the role, phone number or host.
		if (isTeacher == -1 || TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(host)) {
			Toast.makeText(this, "初始化接口所需参数有误", Toast.LENGTH_SHORT).show();
			return false;
		}		
		// The name is not trimmed and is required only for teachers; a student may leave it empty,
		// which sends "&name=" with nothing after it.
		childName = mStuName.getText().toString();
		if(isTeacher==1){
			if(childName.equals("")){
				Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		// Both entries are trimmed before comparison, so "abc " and "abc" match, and
		// whitespace-only input counts as empty.
		String pass1 = mPassword1.getText().toString().trim();
		String pass2 = mPassword2.getText().toString().trim();
		if (TextUtils.isEmpty(pass1) || TextUtils.isEmpty(pass2)) {
			ToastUtil.toastString("密码不能为空！");
			return false;
		} else {
			if (!pass1.equals(pass2)) {
				ToastUtil.toastString("密码不一致！");
				return false;
			}
			// newPwd is assigned only after both the empty check and the match check pass.
			this.newPwd = pass1;
		}	
		return true;
	}
}

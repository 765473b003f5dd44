/*
 * Lets the user change a device's password: the confirm label checks the old, new and confirm
 * fields, then a background task sends command "120" with an "old,new" parameter for the device ID
 * stored in the "globalvariable" preferences. The string the send returns either ends the flow
 * with a popup, when it is one of four fixed status strings, or becomes the key that a second task
 * polls for the device's answer. The popup then shows the polled answer. One progress dialog is
 * shown at the click and stays up across both tasks until the final popup or error toast is shown.
 * Every popup comes from NormalpopoFilterMenu, and the latest one is kept in a field.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandBy306DDAL;

public class ChangeTerminalPasswordActivity extends Activity{
	private EditText oldPasswordEditText;
	private EditText newPasswordEditText;
	private EditText configPasswordEditText;
	private Context context;
	private ImageView button_Back;
	private TextView textview_title;
	private TextView configTextView;
	/**
	 * Shown when the send starts and dismissed by whichever task ends the chain, so it spans both
	 * network steps.
	 */
	private ProgressDialog mProgressDialogSend;
	private GetResponseDAL getResponseDAL;
	private GetDeviceCommandBy306DDAL getDeviceCommandBy306DDAL;
	private SendDeviceCommandBy306DDAL sendDeviceCommandBy306DDAL;
	private AsyncGetDeviceCommandBy306D asyncGetDeviceCommandBy306D;
	private AsyncSendDeviceCommandBy306D asyncSendDeviceCommandBy306D;
	private AsyncGetResponse asyncGetResponse;
	/**
	 * Holds the most recently created popup; its confirm button dismisses whatever this field
	 * refers to when clicked.
	 */
	private PopupWindow popupWindow;
	private SharedPreferences globalvariablesp;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Window features must be requested before any content is set, so this has to run before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_terminal_password_layout);
		// 设置标题菜单
		initTitleMenu();
		// 初始化视图
		initViews();
	}

	private void initViews(){
		// Set first because the listeners, tasks and popups below all use this context.
		context = ChangeTerminalPasswordActivity.this;
		globalvariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface arg0){
				asyncGetDeviceCommandBy306D.cancel(true);
				asyncSendDeviceCommandBy306D.cancel(true);
			}
		});
		configTextView = (TextView) findViewById(R.id.confirmText);
		configTextView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0){
				// Values are trimmed first, so a field holding only spaces counts as empty.
				if (oldPasswordEditText.getText().toString().trim().equals("") || newPasswordEditText.getText().toString().trim().equals("") || configPasswordEditText.getText().toString().trim().equals("")){
					Toast.makeText(context, context.getString(R.string.orderset_password_not_enpty), Toast.LENGTH_SHORT).show();
				}else{
					// Only new and confirm are compared; the old password is checked by the
					// device, which replies "ERROR:109" when it is wrong.
					if(newPasswordEditText.getText().toString().trim().equals(configPasswordEditText.getText().toString().trim())){
						mProgressDialogSend.show();
						asyncSendDeviceCommandBy306D = new AsyncSendDeviceCommandBy306D();
						// The argument is not read by doInBackground; the parameter is rebuilt
						// from the fields there.
						asyncSendDeviceCommandBy306D.execute(0);	
					} else{
						Toast.makeText(context, context.getString(R.string.orderset_password_is_different), 	Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
		oldPasswordEditText = (EditText) findViewById(R.id.old_password_edittext);
		newPasswordEditText = (EditText) findViewById(R.id.new_password_edittext);
		configPasswordEditText = (EditText) findViewById(R.id.config_password_edittext);

	}

	/**
	 * Joins the trimmed old and new passwords with a comma, e.g. old "1234" and new "5678" give
	 * "1234,5678".
	 */
	private String getParamer(){
		return oldPasswordEditText.getText().toString().trim() + "," + newPasswordEditText.getText().toString().trim();
	}

	private void initTitleMenu(){
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(TextView.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(ImageView.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
	}

	/**
	 * Builds a popup from dialog_nomal with the given text; an item ID of 100 hides the cancel
	 * button, and every call in this class passes 100. It is centered over the title view's window
	 * and is focusable, so it takes input until confirm dismisses it.
	 */
	private void NormalpopoFilterMenu(String NormalTxt, int normalitemId){
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lay = inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView dialog_title = (TextView) lay.findViewById(R.id.dialog_title);
		Button confirm = (Button) lay.findViewById(R.id.confirm);
		Button cancel = (Button) lay.findViewById(R.id.cancle);
		if (normalitemId == 100){
			cancel.setVisibility(View.GONE);
		}
		dialog_title.setText(NormalTxt);
		confirm.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(lay, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	//获取返回指令
	class AsyncGetResponse extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params){

			String state = "";
			// Polls at most 12 times; each pass makes a fresh GetResponseDAL and asks with the key
			// returned by the send step.
			for (int i = 1; i <= 12; i++){// 初步暂定获取60s超时
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				state = getResponseDAL.returnStateStr(context);

				// "Error" is replaced by a fixed timeout message and stops polling at once.
				if (state.trim().equals("Error")){// 未返回
					state = "网络连接超时....";
					break;
				}else
				if (state.trim().length() > 0){// 指令执行完成
					// Any other non-empty state is the device's answer and ends the loop.
					break;
				}else{// 结束此次请求，等待指定时间，进行下一次请求
					try{
						// An empty state means no answer yet: wait 5 s and ask again. Twelve empty
						// replies give about 60 s of waiting and return "".
						Thread.sleep(5000);
					} catch (InterruptedException e){
						// An interrupt is only printed; the loop goes on to the next poll.
						e.printStackTrace();
					}
				}
			}
			return state;
		}

		@Override
		protected void onPostExecute(String result){
			try{
				Log.i("WebServiceObject", result);
				// A non-empty result is shown in the popup; "ERROR:109" is swapped for the
				// early_password_error string, and any other text is shown as is.
				if (result.trim().length() > 0){
					if (result.equals("ERROR:109")){								
						NormalpopoFilterMenu(context.getString(R.string.early_password_error), 100);
					}else if (result.equals("")){				
						NormalpopoFilterMenu(result, 100);			
					}else
					{				
						NormalpopoFilterMenu(result, 100);			
					}
					mProgressDialogSend.dismiss();
				}else{								
					// Twelve empty polls end here with the nodevicereturn message.
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e){
				// Any exception while showing the popup falls back to a toast, and the dialog is
				// still dismissed.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	//获取设备返回指令
	class AsyncGetDeviceCommandBy306D extends AsyncTask<Integer, Integer, Integer>{
		@Override
		protected Integer doInBackground(Integer... params){
			getDeviceCommandBy306DDAL = new GetDeviceCommandBy306DDAL();
			getDeviceCommandBy306DDAL.getDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1), "120");
			return getDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result){
			if (result == 100){
				String GetfileInfo = getDeviceCommandBy306DDAL.returnDeviceCommandBy306DInfo();
				Log.i("WebServiceObject", GetfileInfo);
				if (GetfileInfo.equals("0")){

				} else if (GetfileInfo.equals("1")){

				}
			}
			mProgressDialogSend.dismiss();
			super.onPostExecute(result);
		}
	}

	//发送修改密码指令
	class AsyncSendDeviceCommandBy306D extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params){
			sendDeviceCommandBy306DDAL = new SendDeviceCommandBy306DDAL();
			// The device ID falls back to -1 when the preference is missing; "120" is the same
			// command code used for this change.
			sendDeviceCommandBy306DDAL.sendDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1), "120", getParamer());
			return sendDeviceCommandBy306DDAL.returnState();
		}

		@Override
		protected void onPostExecute(String result){
			try{
				Log.i("WebServiceObject", result);
				// These four fixed status strings mean the command did not get through; they end
				// the flow without polling.
				if (result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回") || result.trim().equals("Error")){
					if (result.trim().equals("Error")){
						// "Error" gets the timeout text instead of being shown raw.
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}else{
						NormalpopoFilterMenu(result, 100);
						mProgressDialogSend.dismiss();
					}
				}else{
					// Any other returned string is treated as the key for polling the device's
					// answer; the progress dialog stays up until that task finishes.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e){
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}

			super.onPostExecute(result);
		}
	}
}

/*
 * Shows a screen where the user types a short text message and sends it to the device whose ID is
 * kept in the "globalvariable" preferences. A text watcher keeps a remaining-character counter and
 * trims input beyond 68 characters. The send button starts AsyncSendOrder, which calls
 * SendDeviceCommandDAL with command code 3 on a background thread while a spinner dialog shows.
 * When it finishes, the status string is turned into a popup built by NormalpopoFilterMenu and the
 * spinner is dismissed. AsyncGetResponse polls GetResponseDAL for a reply in the same way, and
 * cancelling the spinner cancels both tasks.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;

public class JiMiSendMessageActivity extends Activity  {
	private TextView textview_title;
	private TextView sendText;//发送
	private EditText messageEdit;
	private Context context;
	private GetResponseDAL getResponseDAL;
	private SendDeviceCommandDAL sendDeviceCommandDAL;
	private AsyncGetResponse asyncGetResponse;
	private AsyncSendOrder asyncSendOrder;
	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogSend;
	private PopupWindow popupWindow;
	private ImageView button_Back;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimisendmessagelayout);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		getResponseDAL = new GetResponseDAL();
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		// Both tasks are created here so the cancel listener never calls cancel on a null field;
		// each send later makes a fresh AsyncSendOrder because an AsyncTask instance can be
		// executed only once.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Cancelling with true also interrupts a running doInBackground, so a poll that is
		// sleeping is woken as well.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		initView();
	}
	private void initView(){
		//标题
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText("信息中心");
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView)findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		wordLimitText = (TextView)findViewById(R.id.wordLimitText);
		messageEdit = (EditText)findViewById(R.id.messageEdit);
		messageEdit.addTextChangedListener(textWatcher);
		sendText = (TextView)findViewById(R.id.sendText);
		sendText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a fully empty text is rejected here; a message made only of spaces is still
				// sent.
				if(messageEdit.getText().toString().equals(""))
					Toast.makeText(context, "发送信息不能为空...", Toast.LENGTH_SHORT).show();
				else {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}
	private TextView wordLimitText;
	TextWatcher textWatcher = new TextWatcher() {
		private CharSequence charSequence;
		private int editStart;  
		private int editEnd;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The platform calls beforeTextChanged first, so charSequence is already set and not
			// null here; the counter is 68 minus its length, so 60 characters shows 8 left.
			wordLimitText.setText("您还可以输入"+(68 - charSequence.length()) +"个字");
			charSequence = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			charSequence = s;
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = messageEdit.getSelectionStart();  
			editEnd = messageEdit.getSelectionEnd();
			messageEdit.setTextColor(Color.BLACK);
			// With 69 characters and the caret at the end (start = end = 69), delete(68, 69)
			// removes the last typed character. That edit calls the watcher again, which refreshes
			// the counter and sets black, and this outer call then turns the text red.
			if(charSequence.length() > 68){
				Toast.makeText(JiMiSendMessageActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				s.delete(editStart-1, editEnd);  
				  
				messageEdit.setTextColor(Color.RED);
			}
		}
		
	};
	/*
	 * 用于放在PopupWindow中
	 */
	private void NormalpopoFilterMenu(String strTip,int tag) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.dialog_nomal, null, true);
		TextView tip = (TextView) layout.findViewById(R.id.dialog_title);
		Button btnOk = (Button) layout.findViewById(R.id.confirm);
		Button btnCancel = (Button)layout.findViewById(R.id.cancle);
		// Every caller in this class passes 100, so these popups show only the OK button.
		if(tag == 100){
			btnCancel.setVisibility(View.GONE);
		}
		tip.setText(strTip);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(layout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 显示PopupWindow
		popupWindow.showAtLocation(textview_title,
			        Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
/**
 * Takes the query key as params[0] and returns the first non-empty reply, a timeout message, or an
 * empty string when every query came back empty.
 */
class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {			
			String strRet = "";
			// 最多查询12次，每次间隔5秒
			for(int i=1;i<=12;i++){
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				strRet = getResponseDAL.returnStateStr(context);
				
				// "Error" is replaced by a non-empty timeout text, so onPostExecute shows it
				// rather than the no-reply message.
				if(strRet.trim().equals("Error")){
					strRet = "网络连接超时....";
					break;
				}
				if(strRet.trim().length() > 0){
					break;
				}
				else{
					// Only an empty reply leads to sleeping and querying again. An interrupt is
					// taken as the task being cancelled and ends polling.
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			return strRet;
		}
		@Override
		protected void onPostExecute(String result) {
			try{
				// An empty result, meaning the polling ran out, is shown as the nodevicereturn
				// resource text.
				if(result.trim().length() > 0){
					NormalpopoFilterMenu(result,100);
					mProgressDialogSend.dismiss();
				}
				else{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
				
			}catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
			
		}
	}
/**
 * 异步发送指令
 */
class AsyncSendOrder extends AsyncTask<Integer, Integer, String>{
	@Override
	protected String doInBackground(Integer... indices) {
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		sendDeviceCommandDAL.sendDeviceCommand(context, 
				globalvariablesp.getInt("DeviceID", -1),
				3,
				messageEdit.getText().toString(), "", "");
		return sendDeviceCommandDAL.returnStateStr(context);
	}
	@Override
	protected void onPostExecute(String result) {
		try{
			// Only these four exact status strings count as failures; any other reply, including
			// an empty one, is reported as a successful send.
			if(result.trim().equals("设备不在线!") || result.trim().equals("DeviceID无效") || result.trim().equals("设备无返回") || result.trim().equals("Error")){
				if(result.trim().equals("Error")){
					NormalpopoFilterMenu("网络连接超时...",100);
					mProgressDialogSend.dismiss();
			}
			else{
				NormalpopoFilterMenu(result, 100);
				mProgressDialogSend.dismiss();
			}
		}
		else{
			NormalpopoFilterMenu("信息发送成功！", 100);
			mProgressDialogSend.dismiss();
		}
	}
	catch (Exception e) {
			Toast.makeText(context, "Wrong", 5000).show();
			mProgressDialogSend.dismiss();
		}
	}
}
	
}

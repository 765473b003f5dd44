/*
 * A screen for reading and editing four name/number pairs on the device whose ID is stored under
 * "DeviceID" in the "globalvariable" preferences. Opening the screen, or tapping the query view,
 * runs AsyncSendOrder; confirming runs AsyncFanmilyNumberSetBy306D, which sends the joined fields.
 * Both pass any non-error result, as an ID, to AsyncGetResponse, which polls for the device's
 * reply and then fills the fields or shows a popup. The shared typeString tells AsyncGetResponse
 * which branch to take, so it is assigned before each chain starts. The spinner dialog stays up
 * until the chain ends in filled fields, a popup or a toast.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.FamilyNumberQueryForJiMiDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.FanmilyNumberSetBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;

public class FamarlyNumberSet306DActivity extends Activity {
	private Context context;
	private FanmilyNumberSetBy306DDAL fanmilyNumberSetBy306DDAL;
	private SharedPreferences globalvariablesp;
	private PopupWindow popupWindow;
	private TextView textview_title;
	private ImageView button_Back;
	private ProgressDialog mProgressDialogSend;
	
	private GetResponseDAL getResponseDAL;
	private AsyncGetResponse asyncGetResponse;
	private AsyncSendOrder asyncSendOrder;
	private AsyncFanmilyNumberSetBy306D asyncFanmilyNumberSetBy306D;
	
	private EditText sos1;
	private EditText sos2;
	private EditText sos3;
	private EditText sos4;
	private EditText name1;
	private EditText name2;
	private EditText name3;
	private EditText name4;
	private TextView getFamilynumber;
	private FamilyNumberQueryForJiMiDAL familyNumberQueryForJiMiDAL;
	private  String typeString;
	private TextView configTextView;
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_number_setting_306d);


		
		initTitleMenu();
		initViews();
		
	}
/**
 * Builds the spinner dialog and the click handlers, looks up the eight fields, then starts a query
 * at once so the screen opens showing the numbers already on the device.
 */
private void initViews(){
	context = this;
	globalvariablesp = getSharedPreferences("globalvariable",0);
	mProgressDialogSend = new ProgressDialog(context);
	mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
	mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	mProgressDialogSend.setCancelable(false);
	mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) 
		{
			asyncFanmilyNumberSetBy306D.cancel(true);
			asyncSendOrder.cancel(true);
		}
		
	});
	configTextView = (TextView) findViewById(R.id.confirmText);
	configTextView.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		// The && chain stops at the first number that fails, so at most one toast shows and
		// nothing is sent.
		if (isMin3(sos1.getText().toString().trim())&&isMin3(sos2.getText().toString().trim())
				&&isMin3(sos3.getText().toString().trim())&&isMin3(sos4.getText().toString().trim())) {
			mProgressDialogSend.show();
			// This must be set before the chain starts, because AsyncGetResponse reads it to
			// choose the "set" branch.
			typeString = "SOSFamilyNumSet";
			asyncFanmilyNumberSetBy306D = new AsyncFanmilyNumberSetBy306D();
			asyncFanmilyNumberSetBy306D.execute(0);
		}
			
		}
	});
	
	
	getFamilynumber = (TextView) findViewById(R.id.getSOSnumber);
	getFamilynumber.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			typeString = "SOSQueryForJiMi";
			asyncSendOrder = new AsyncSendOrder();
			asyncSendOrder.execute(0);
			mProgressDialogSend.show();
		}
	});
	
	sos1	=(EditText) findViewById(R.id.sos1);
	sos2	=(EditText) findViewById(R.id.sos2);
	sos3	=(EditText) findViewById(R.id.sos3);
	sos4	=(EditText) findViewById(R.id.sos4);
	
	name1	=(EditText) findViewById(R.id.name1);	
	name2	=(EditText) findViewById(R.id.name2);	
	name3	=(EditText) findViewById(R.id.name3);	
	name4	=(EditText) findViewById(R.id.name4);
	// The query also runs on every creation, not only on the button.
	mProgressDialogSend.show();
	typeString = "SOSQueryForJiMi";
	asyncSendOrder = new AsyncSendOrder();
	asyncSendOrder.execute(0);
	
}
/**
 * An empty number is allowed and a number of three or more characters is allowed; for example "12"
 * gives a toast and false, while "" and "123" give true.
 */
private boolean isMin3(String s){
	if (s.length()<3&&!s.equals("")) {
		 Toast.makeText(context, context.getString(R.string.orderset_phonebook_min_3),
	                Toast.LENGTH_SHORT).show();
		return false;
	}
	return true;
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
			public void onClick(View arg0) {
				finish();
			}

		});
	}
	/**
	 * Joins the slots in the order name1,sos1,name2,sos2 and so on. Empty fields keep their
	 * commas, so four empty slots give seven commas and each value stays in its fixed place.
	 */
	private String getParamer(){
		String mString = name1.getText().toString().trim()+","+sos1.getText().toString().trim()+","+name2.getText().toString().trim()+","+sos2.getText().toString().trim()
		+","+name3.getText().toString().trim()+","+sos3.getText().toString().trim()+","+name4.getText().toString().trim()+","+sos4.getText().toString().trim();
		return mString;
	}
	/**
	 * Every call in this class passes 100, which hides the cancel button. The popupWindow field
	 * holds the latest popup, and the confirm button dismisses it. The title view is used only as
	 * the anchor for a centered popup.
	 */
	private void NormalpopoFilterMenu(String message, int state) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = (View) inflater.inflate(R.layout.dialog_nomal, null, true);
		TextView textView = (TextView) layout.findViewById(R.id.dialog_title);
		Button confirmButton = (Button) layout.findViewById(R.id.confirm);
		Button cancleButton = (Button) layout.findViewById(R.id.cancle);
		if (state == 100) {
			cancleButton.setVisibility(View.GONE);
		}
		textView.setText(message);
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	class AsyncFanmilyNumberSetBy306D extends AsyncTask<Integer, Integer, String>{

		@Override
		protected String doInBackground(Integer... arg0) {
			fanmilyNumberSetBy306DDAL = new FanmilyNumberSetBy306DDAL();
			// A device ID that was never stored is sent as -1.
			fanmilyNumberSetBy306DDAL.familyNumberSetBy306DData(context,globalvariablesp.getInt("DeviceID", -1), getParamer());
			return fanmilyNumberSetBy306DDAL.returnState();
		}
		@Override
		protected void onPostExecute(String result) {
		
			try {
				Log.i("WebServiceObject", result);
				// The result is compared trimmed but passed on untrimmed. "Error" becomes a
				// timeout message, and the other known failure strings are shown as they are.
				if (!result.trim().equals("设备不在线!")
						&& !result.trim().equals("DeviceID无效")
						&& !result.trim().equals("设备无返回")
						&& !result.trim().equals("Error"))// 如果没有返回错误，就执行GetResponse来取新数据
				{
					// 取UniqueID
					
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				} else {
					// 提示设置失败
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);// 弹出提示
						mProgressDialogSend.dismiss();
					}
				}
				} catch (Exception e) {
					Toast.makeText(context, "Wrong", 5000).show();
					mProgressDialogSend.dismiss();
				}
			super.onPostExecute(result);
		}
		
		
	}
	/**
	 * Only the query type asks the DAL; for any other typeString the task returns "", which passes
	 * the error check and is polled with an empty ID.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... arg0) {
			String uniqueID = "";
			if (typeString.equals("SOSQueryForJiMi")) {
				familyNumberQueryForJiMiDAL = new FamilyNumberQueryForJiMiDAL();
				familyNumberQueryForJiMiDAL.familyNumberQueryForJiMi(context, globalvariablesp.getInt("DeviceID", -1));
				uniqueID = familyNumberQueryForJiMiDAL.returnStateStr(context);
			}
			return uniqueID;

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!result.trim().equals("设备不在线!")
						&& !result.trim().equals("DeviceID无效")
						&& !result.trim().equals("设备无返回")
						&& !result.trim().equals("Error"))// 如果没有返回错误，就执行GetResponse来取新数据
				{
					// 取UniqueID

					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(result);
				} else {
					// 处理返回错误
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(result, 100);// 弹出提示
						mProgressDialogSend.dismiss();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}

	}

	/**
	 * Polls the reply for the ID given as params[0] and returns the first non-empty reply, the
	 * timeout text, or "" if nothing came back.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String getresult = "";
			// If every attempt is empty, the task sleeps after each of the 12 tries, so it waits
			// 12 × 5 s = 60 s before it returns "".
			for (int i = 1; i <= 12; i++)// 设置最大运行时间为1分钟
			{
				// 先试着去取一次来自设备的返回
				getResponseDAL = new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);
				getresult = getResponseDAL.returnStateStr(context);

				// A reply of "Error" is replaced by timeout text and ends the loop; any other
				// non-empty reply ends it unchanged.
				if (getresult.trim().equals("Error"))// 如果返回错误信息就直接退出尝试
				{
					getresult = "网络连接超时....";
					break;
				} else if (getresult.trim().length() > 0)// 如果获得了正常的返回就退出再去取信息
				{
					break;
				} else if (getresult.trim().length() <= 0) {
					try {
						Thread.sleep(5000);// sleep 5 seconds
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			return getresult;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.i("WebServiceObject", result);
				// An empty result means the device never answered in time, which is shown by the
				// nodevicereturn popup.
				if (result.trim().length() > 0) {
					if (typeString.equals("SOSQueryForJiMi")) {
						try {
							// The reply is read as "name,number" pairs separated by ";". For
							// "Ann,123;Bob" slot 1 is filled and name2 becomes Bob; then sos2
							// throws, the error is swallowed, and later slots keep their old text.
							// "Ann," also throws, because split drops the trailing empty part.
							String []mStrings = result.split(";");
							name1.setText(mStrings[0].split(",")[0]);
							sos1.setText(mStrings[0].split(",")[1]);
							
							name2.setText(mStrings[1].split(",")[0]);
							sos2.setText(mStrings[1].split(",")[1]);
							
							name3.setText(mStrings[2].split(",")[0]);
							sos3.setText(mStrings[2].split(",")[1]);
							
							name4.setText(mStrings[3].split(",")[0]);
							sos4.setText(mStrings[3].split(",")[1]);
						} catch (Exception e) {
						}
					
						// The dialog is dismissed even when parsing stopped partway.
						mProgressDialogSend.dismiss();
					} else if (typeString.equals("SOSFamilyNumSet")) {
						// Only the exact reply "Success!" shows "ok"; any other reply is shown as
						// it came.
						if (result.equals("Success!"))// 如果OK
						{
							NormalpopoFilterMenu("ok", 100);// 弹出提示
						} else {
							NormalpopoFilterMenu(result, 100);// 弹出提示
						}
						mProgressDialogSend.dismiss();
					}
				} else {
					NormalpopoFilterMenu(context.getResources().getString(
							R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				// Any exception while handling the reply, including one from a null result, ends
				// with a toast and the dialog dismissed.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}

	}
}

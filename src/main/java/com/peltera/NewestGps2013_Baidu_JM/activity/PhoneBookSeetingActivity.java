/*
 * Shows a phone book of twenty name and number pairs for the device whose id is stored under
 * "DeviceID" in the "globalvariable" preferences, loads it from the device, and sends edits back.
 * On start, AsyncGetDeviceCommandBy306D fetches the stored book with command code "113" and fills
 * the fields. The confirm text checks every number, then starts AsyncSendDeviceCommandBy306D,
 * which sends the joined string from getDate with the same code. When sending returns a string
 * other than a known failure, AsyncGetResponse polls with it until the device answers, and
 * NormalpopoFilterMenu shows the outcome in a popup. One progress dialog serves the whole chain:
 * it is shown before a task starts and dismissed by whichever task ends the chain.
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
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandBy306DDAL;

public class PhoneBookSeetingActivity extends Activity{
	/**
	 * Number fields; sosN is paired with nameN, and each pair from 1 to 20 is read and written in
	 * the order name, then number.
	 */
	private EditText sos1,sos2,sos3,sos4,sos5;
	private EditText sos6,sos7,sos8,sos9,sos10;
	private EditText sos11,sos12,sos13,sos14,sos15;
	private EditText sos16,sos17,sos18,sos19,sos20;
	private EditText name1,name2,name3,name4,name5;
	private EditText name6,name7,name8,name9,name10;
	private EditText name11,name12,name13,name14,name15;
	private EditText name16,name17,name18,name19,name20;
	private ImageView button_Back;
	private TextView textview_title;
	private TextView configTextView;
	/**
	 * Shared by the load, send and poll tasks; it is not cancelable, so it stays up until a task's
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog mProgressDialogSend;
	private Context context;
	private SharedPreferences globalvariablesp;
	private SendDeviceCommandBy306DDAL sendDeviceCommandBy306DDAL;
	/**
	 * Kept as a field because doInBackground fills it and onPostExecute later reads the reply text
	 * from it on the UI thread.
	 */
	private GetDeviceCommandBy306DDAL getDeviceCommandBy306DDAL;
	/**
	 * Holds the most recent popup, so its confirm button dismisses that one.
	 */
	private PopupWindow popupWindow;
	private AsyncSendDeviceCommandBy306D asyncSendDeviceCommandBy306D;
	private AsyncGetDeviceCommandBy306D asyncGetDeviceCommandBy306D;
	
	private GetResponseDAL getResponseDAL;
	private AsyncGetResponse asyncGetResponse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features can't be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jimi_phone_book_layout);
		// initViews sets context, which initTitleMenu needs to build the progress dialog shown on
		// the next line, so this order is required.
		initViews();
		initTitleMenu();
		mProgressDialogSend.show();
		asyncGetDeviceCommandBy306D=new AsyncGetDeviceCommandBy306D();
		// The argument is ignored by the task.
		asyncGetDeviceCommandBy306D.execute(0);
		
	}
	private void initViews(){
		context=this;
		// Read by the tasks for the DeviceID; -1 is sent when none is stored.
		globalvariablesp=getSharedPreferences("globalvariable", MODE_PRIVATE);
		sos1 = (EditText) findViewById(R.id.sos1);
		sos2 = (EditText) findViewById(R.id.sos2);
		sos3 = (EditText) findViewById(R.id.sos3);
		sos4 = (EditText) findViewById(R.id.sos4);
		sos5 = (EditText) findViewById(R.id.sos5);
		sos6 = (EditText) findViewById(R.id.sos6);
		sos7 = (EditText) findViewById(R.id.sos7);
		sos8 = (EditText) findViewById(R.id.sos8);
		sos9 = (EditText) findViewById(R.id.sos9);
		sos10 = (EditText) findViewById(R.id.sos10);
		sos11 = (EditText) findViewById(R.id.sos11);
		sos12 = (EditText) findViewById(R.id.sos12);
		sos13 = (EditText) findViewById(R.id.sos13);
		sos14 = (EditText) findViewById(R.id.sos14);
		sos15 = (EditText) findViewById(R.id.sos15);
		sos16 = (EditText) findViewById(R.id.sos16);
		sos17 = (EditText) findViewById(R.id.sos17);
		sos18 = (EditText) findViewById(R.id.sos18);
		sos19 = (EditText) findViewById(R.id.sos19);
		sos20 = (EditText) findViewById(R.id.sos20);
		name1 = (EditText) findViewById(R.id.name1);
		name2 = (EditText) findViewById(R.id.name2);
		name3 = (EditText) findViewById(R.id.name3);
		name4 = (EditText) findViewById(R.id.name4);
		name5 = (EditText) findViewById(R.id.name5);
		name6= (EditText) findViewById(R.id.name6);
		name7 = (EditText) findViewById(R.id.name7);
		name8 = (EditText) findViewById(R.id.name8);
		name9 = (EditText) findViewById(R.id.name9);
		name10 = (EditText) findViewById(R.id.name10);
		name11 = (EditText) findViewById(R.id.name11);
		name12 = (EditText) findViewById(R.id.name12);
		name13 = (EditText) findViewById(R.id.name13);
		name14 = (EditText) findViewById(R.id.name14);
		name15 = (EditText) findViewById(R.id.name15);
		name16 = (EditText) findViewById(R.id.name16);
		name17 = (EditText) findViewById(R.id.name17);
		name18 = (EditText) findViewById(R.id.name18);
		name19 = (EditText) findViewById(R.id.name19);
		name20 = (EditText) findViewById(R.id.name20);
		configTextView = (TextView)findViewById(R.id.confirmText);
		configTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 
				// Logs the joined phone book before any check runs, so it is written even when a
				// check fails.
				Log.i("WebServiceObject",getDate());
				// Numbers are checked in order from sos1 to sos20, and the first one that fails
				// stops the chain, so each tap shows at most one toast and sends nothing; names
				// are not checked.
				if (isMin3(sos1.getText().toString().trim())) {
					if (isMin3(sos2.getText().toString().trim())) {
						if (isMin3(sos3.getText().toString().trim())) {
							if (isMin3(sos4.getText().toString().trim())) {
								if (isMin3(sos5.getText().toString().trim())) {
									if (isMin3(sos6.getText().toString().trim())) {
										if (isMin3(sos7.getText().toString().trim())) {
											if (isMin3(sos8.getText().toString().trim())) {
												if (isMin3(sos9.getText().toString().trim())) {
													if (isMin3(sos10.getText().toString().trim())) {
														if (isMin3(sos11.getText().toString().trim())) {
															if (isMin3(sos12.getText().toString().trim())) {
																if (isMin3(sos13.getText().toString().trim())) {
																	if (isMin3(sos14.getText().toString().trim())) {
																		if (isMin3(sos15.getText().toString().trim())) {
																			if (isMin3(sos16.getText().toString().trim())) {
																				if (isMin3(sos17.getText().toString().trim())) {
																					if (isMin3(sos18.getText().toString().trim())) {
																						if (isMin3(sos19.getText().toString().trim())) {
																							if (isMin3(sos20.getText().toString().trim())) {
																								// Reached only when all twenty numbers pass.
																								mProgressDialogSend.show();
																								asyncSendDeviceCommandBy306D =new AsyncSendDeviceCommandBy306D();
																								asyncSendDeviceCommandBy306D.execute(0);
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		});
		
	}
	/**
	 * Accepts an empty field or one of at least three characters. For "12" the length is 2 and the
	 * text isn't empty, so a toast is shown and false returned, while "" and "123" both return
	 * true. Callers pass trimmed text, so a field holding only spaces counts as empty.
	 */
	private boolean isMin3(String string){
		if (string.length()<3&&(!string.equals(""))) {
			Toast.makeText(context, context.getString(R.string.orderset_phonebook_min_3), Toast.LENGTH_SHORT).show();
			return false;
		}else {
			return true;
		}
		
	}
	// Builds "name1,sos1,name2,sos2,...,name20,sos20"
	private String getDate(){
		String date=null;
		// Each value is trimmed and has its commas removed, so every pair keeps its place when
		// this string is split back.
		date=fieldText(name1)+","+fieldText(sos1)+","+
				fieldText(name2)+","+fieldText(sos2)+","+
				fieldText(name3)+","+fieldText(sos3)+","+
				fieldText(name4)+","+fieldText(sos4)+","+
				fieldText(name5)+","+fieldText(sos5)+","+
				fieldText(name6)+","+fieldText(sos6)+","+
				fieldText(name7)+","+fieldText(sos7)+","+
				fieldText(name8)+","+fieldText(sos8)+","+
				fieldText(name9)+","+fieldText(sos9)+","+
				fieldText(name10)+","+fieldText(sos10)+","+
				fieldText(name11)+","+fieldText(sos11)+","+
				fieldText(name12)+","+fieldText(sos12)+","+
				fieldText(name13)+","+fieldText(sos13)+","+
				fieldText(name14)+","+fieldText(sos14)+","+
				fieldText(name15)+","+fieldText(sos15)+","+
				fieldText(name16)+","+fieldText(sos16)+","+
				fieldText(name17)+","+fieldText(sos17)+","+
				fieldText(name18)+","+fieldText(sos18)+","+
				fieldText(name19)+","+fieldText(sos19)+","+
				fieldText(name20)+","+fieldText(sos20)
				;
		
		return date;
	}
	/**
	 * Removes every comma before trimming: " Ann, B " becomes " Ann B " and then "Ann B". Unlike
	 * the check in onClick, both names and numbers pass through here.
	 */
	private String fieldText(EditText editText){
		return editText.getText().toString().replace(",", "").trim();
	}
	private void initTitleMenu() {   
    	textview_title = (TextView) findViewById(R.id.main_title_textview_center);
    	// The title comes from the "TitleText" extra of the starting intent.
    	textview_title.setText(getIntent().getStringExtra("TitleText"));
        textview_title.setVisibility(View.VISIBLE);
    	button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
    	button_Back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
    	});
		// Built here with the context set in initViews, and reused for the load on start and for
		// each send.
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));//内容信息
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);//风格
		// The back key does not close the dialog; only the tasks dismiss it.
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetDeviceCommandBy306D.cancel(true);	
				asyncSendDeviceCommandBy306D.cancel(true);	
			}			
		});
		
	}
	
		@SuppressWarnings("deprecation")
		private void NormalpopoFilterMenu(String caption,int isSuccess) {
    		LayoutInflater layoutInflater = (LayoutInflater) this
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			View popoView = layoutInflater.inflate(R.layout.dialog_nomal, null, true);
       
    			TextView textview=(TextView)popoView.findViewById(R.id.dialog_title);
    			Button confirm=(Button)popoView.findViewById(R.id.confirm);
    			Button cancle=(Button)popoView.findViewById(R.id.cancle);
    			if (isSuccess==100) {
    				cancle.setVisibility(View.GONE);
				}
    			textview.setText(caption);
    			confirm.setOnClickListener(new OnClickListener(){
    				@Override
    				public void onClick(View arg0) {
    					popupWindow.dismiss();			
    				}	
    			});
    			
    			popupWindow = new PopupWindow(popoView,
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT, true);
                      popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
                      popupWindow.update();

    	}
	
	/**
	 * Loads the stored phone book in the background; its result is the DAL state, where 100 is
	 * treated as success.
	 */
	class AsyncGetDeviceCommandBy306D extends AsyncTask<Integer, Integer, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandBy306DDAL=new GetDeviceCommandBy306DDAL();
			getDeviceCommandBy306DDAL.getDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1), "113");
			return getDeviceCommandBy306DDAL.returnState();
			
		}
		protected void onPostExecute(Integer result) { 	
			if (result==100) {
				// The reply is read as alternating name and number: index 2k is name k+1 and index
				// 2k+1 is its number, so index 38 is name20 and 39 is sos20, the same layout
				// getDate builds.
				String reString=getDeviceCommandBy306DDAL.returnDeviceCommandBy306DInfo();
				Log.i("WebServiceObject", reString);
				try {
					// If the reply has fewer than 40 parts, the first missing index throws; fields
					// before it keep the new text and the rest keep what they had. split also
					// drops trailing empty parts, so a book whose last pairs are blank stops early
					// the same way.
					name1.setText(reString.split(",")[0]);
					sos1.setText(reString.split(",")[1]);
					name2.setText(reString.split(",")[2]);
					sos2.setText(reString.split(",")[3]);
					name3.setText(reString.split(",")[4]);
					sos3.setText(reString.split(",")[5]);
					name4.setText(reString.split(",")[6]);
					sos4.setText(reString.split(",")[7]);
					name5.setText(reString.split(",")[8]);
					sos5.setText(reString.split(",")[9]);
					name6.setText(reString.split(",")[10]);
					sos6.setText(reString.split(",")[11]);
					name7.setText(reString.split(",")[12]);
					sos7.setText(reString.split(",")[13]);
					name8.setText(reString.split(",")[14]);
					sos8.setText(reString.split(",")[15]);
					name9.setText(reString.split(",")[16]);
					sos9.setText(reString.split(",")[17]);
					name10.setText(reString.split(",")[18]);
					sos10.setText(reString.split(",")[19]);
					name11.setText(reString.split(",")[20]);
					sos11.setText(reString.split(",")[21]);
					name12.setText(reString.split(",")[22]);
					sos12.setText(reString.split(",")[23]);
					name13.setText(reString.split(",")[24]);
					sos13.setText(reString.split(",")[25]);
					name14.setText(reString.split(",")[26]);
					sos14.setText(reString.split(",")[27]);
					name15.setText(reString.split(",")[28]);
					sos15.setText(reString.split(",")[29]);
					name16.setText(reString.split(",")[30]);
					sos16.setText(reString.split(",")[31]);
					name17.setText(reString.split(",")[32]);
					sos17.setText(reString.split(",")[33]);
					name18.setText(reString.split(",")[34]);
					sos18.setText(reString.split(",")[35]);
					name19.setText(reString.split(",")[36]);
					sos19.setText(reString.split(",")[37]);
					name20.setText(reString.split(",")[38]);
					sos20.setText(reString.split(",")[39]);
				} catch (Exception e) {
					
				}
				
			}else {
				Toast.makeText(context, context.getString(R.string.orderset_get_date_failure), Toast.LENGTH_SHORT).show();
			}
			// Dismissed on both paths, ending the load.
			mProgressDialogSend.dismiss();
			super.onPostExecute(result); 
			
		}
	}
	
	/**
	 * Sends the joined phone book with the same command code and returns the DAL's state string,
	 * which is either a failure text or the value the poll uses to look up the reply.
	 */
	class AsyncSendDeviceCommandBy306D extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandBy306DDAL = new SendDeviceCommandBy306DDAL();
			// getDate reads the EditTexts here on the background thread, so the text sent is what
			// the fields hold when the task runs.
			sendDeviceCommandBy306DDAL.sendDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1), "113", getDate());
			return sendDeviceCommandBy306DDAL.returnState();
		}
		protected void onPostExecute(String result) { 	
			try {
				Log.i("WebServiceObject", result);
				// Four results stop the chain: "Error" becomes a timeout popup, and the other
				// three fixed texts are shown as they are. Any other string is passed to
				// AsyncGetResponse, and the dialog stays up for it.
				if (result.trim().equals("设备不在线!")||result.trim().equals("DeviceID无效")||result.trim().equals("设备无返回")||result.trim().equals("Error")) {
					if (result.trim().equals("Error")) {
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}else {
						NormalpopoFilterMenu(result, 100);//显示指令发送失败对话框
						mProgressDialogSend.dismiss();
					}				
				}else {
					asyncGetResponse= new AsyncGetResponse();
					asyncGetResponse.execute(result);
				}
			} catch (Exception e) {
				// Any exception while handling the result, such as a null result failing at trim,
				// shows a short toast and closes the dialog.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	class AsyncGetResponse extends AsyncTask<String, Integer, String>{
		// Polls for the device reply up to 12 times, 5 seconds apart
		@Override
		protected String doInBackground(String... params) {
			String resultString="";
			// Each round builds a new GetResponseDAL and asks with the key from the send step. It
			// stops at the first non-empty reply, or at "Error", which is replaced by a timeout
			// text. An empty reply sleeps 5 seconds, including after the 12th round, so getting no
			// answer costs about 60 seconds of waiting before an empty string is returned.
			for (int i = 1; i <= 12; i++) {
				getResponseDAL =new GetResponseDAL();
				getResponseDAL.getResponse(context, params[0]);		
				resultString=getResponseDAL.returnStateStr(context);
				
				if (resultString.trim().equals("Error")) {
					resultString="网络连接超时....";
					break;
				}
				if (resultString.trim().length()>0) {
					break;
				}else {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// An interrupted sleep is only logged, and the loop goes on.
						e.printStackTrace();
					}
				}
				
			} 
			return resultString;
		}
		@Override
		protected void onPostExecute(String result) { 	
		try {
			Log.i("WebServiceObject", result);
			if (result.trim().length()>0) {
				// Only the exact, untrimmed text "PHB=Success!" is shown as "ok"; any other
				// non-empty reply, including the timeout text, is shown as it came.
				if (result.equals("PHB=Success!")) {
					NormalpopoFilterMenu("ok", 100);
				}else {
					NormalpopoFilterMenu(result, 100);
				}
				
				mProgressDialogSend.dismiss();
			}else {
				// An empty result means all twelve polls got nothing.
				NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
				mProgressDialogSend.dismiss();
			}
			
		} catch (Exception e) {
			Toast.makeText(context, "Wrong", 5000).show();
			mProgressDialogSend.dismiss();
		}	
			
		}
	}
}

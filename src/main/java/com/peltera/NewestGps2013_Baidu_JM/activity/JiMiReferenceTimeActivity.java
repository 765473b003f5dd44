/*
 * Screen for reading and setting a device's reference time. On resume it asks the server for
 * command 130's current value for the device ID in shared preferences and shows it in the time
 * label. It repeats this on each resume until the screen is seen to turn off or unlock. The user
 * picks a 24-hour HH:mm time, and confirm sends it as command 40. The send reply is either a final
 * status shown in a popup, or a key that AsyncGetResponse polls with until the device answers. One
 * progress dialog covers each round trip, and back dismisses it and cancels the send and poll
 * tasks.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandByNewAllDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandDAL;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener;
import com.peltera.NewestGps2013_Baidu_JM.util.ScreenListener.ScreenStateListener;

import java.util.Calendar;
import java.util.TimeZone;

public class JiMiReferenceTimeActivity  extends Activity{

	/**
	 * Each task field is replaced by a fresh instance before every run, because an AsyncTask can
	 * be executed only once; the instances made in onCreate keep cancel calls from hitting null.
	 */
	private	AsyncGetDeviceCommandByNewAll asyncGetDeviceCommandByNewAll;
	private AsyncSendOrder 		asyncSendOrder;
	private AsyncGetResponse 	asyncGetResponse;
	
	private GetDeviceCommandByNewAllDAL getDeviceCommandByNewAllDAL;
	private SendDeviceCommandDAL 	sendDeviceCommandDAL;
	private GetResponseDAL 		getResponseDAL;
	
	/**
	 * Holds the device ID under "DeviceID"; a missing entry is sent as -1.
	 */
	private SharedPreferences globalvariablesp;
	private Context 	context;
	private TextView 	textview_title;
	private ImageView  	button_Back;
	private PopupWindow popupWindow;
	private ScreenListener screenListener;

	
	private TextView TimeScope_TextView;
	private TextView confirmText;
	/**
	 * Built lazily on the first tap of the time label and reused afterwards, so its starting time
	 * is the clock at that first tap.
	 */
	private TimePickerDialog tpd = null;
	
	/**
	 * Last value read from the device; it is only written, and the label shows the same text.
	 */
	private String referenceTime = ""; //回复时间
	
	/**
	 * Starts true and is cleared by the screen-off and user-present callbacks, after which
	 * onResume no longer re-reads the device value.
	 */
	private boolean solution = true;
	private ProgressDialog mProgressDialogSend;
	
	/**
	 * Returns false so the key is not consumed; the progress dialog itself is not cancelable.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            	dismissDialog();
            }
            return false;
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jimireferencetime_view);
		context = this;
		// Mode 0 is MODE_PRIVATE.
		globalvariablesp = getSharedPreferences("globalvariable", 0);
		
		screenListener = new ScreenListener(context);
		sendDeviceCommandDAL = new SendDeviceCommandDAL();
		getResponseDAL = new GetResponseDAL();
		getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
		
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();
		asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
		getView();
	}

	
	/**
	 * Must run after setContentView, since it looks up views from the inflated layout.
	 */
	private void getView(){
		
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(false);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface arg0) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});
		mProgressDialogSend.setOnKeyListener(onKeyListener);
		
		//顶部
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				JiMiReferenceTimeActivity.this.finish();
			}
		});
		
		// 自定义时间
		TimeScope_TextView = (TextView) findViewById(R.id.TimeScope_TextView);

		// 自定义时间获取
		TimeScope_TextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (tpd == null){
					TimeDialog();
				} 
				tpd.show();
			};
		}); 
		
		confirmText = (TextView)findViewById(R.id.confirmText);
		confirmText.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Blocks sending when no time has been chosen or fetched yet.
				if(("").equals(TimeScope_TextView.getText().toString().trim())){
					Toast.makeText(context, "请选择时间!", Toast.LENGTH_SHORT).show();
				}else{
					// Shows the spinner after starting the task; the task's result callback
					// dismisses it.
					asyncSendOrder = new AsyncSendOrder();
				 	asyncSendOrder.execute(0);
					mProgressDialogSend.show();					
				}
			}
		});
		
	}
	
	private void TimeDialog() {
		TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Zero-pads each part to two digits, e.g. 7 and 5 become "07:05", 14 and 3 become
				// "14:03", 9 and 30 become "09:30".
				if(hourOfDay<10&&minute<10){
					TimeScope_TextView.setText("0"+hourOfDay+":"+"0"+minute);
				}else if(hourOfDay<10&&minute>9){
					TimeScope_TextView.setText("0"+hourOfDay+":"+minute);
				}else if(hourOfDay>9&&minute<10){
					TimeScope_TextView.setText(hourOfDay+":"+"0"+minute);
				}else{
					TimeScope_TextView.setText(hourOfDay+":"+minute);
				}
				tpd.dismiss();
			}
		};
		final Calendar ca = Calendar.getInstance(TimeZone.getDefault());
		int hour = ca.get(Calendar.HOUR_OF_DAY);
		int minute = ca.get(Calendar.MINUTE);
		// The last argument selects 24-hour mode, matching the HH:mm text written by the listener.
		tpd = new TimePickerDialog(JiMiReferenceTimeActivity.this, timeListener,
				hour, minute, true);
	}
	//菜单
	private void NormalpopoFilterMenu(String state,int numTag) {	
		// Shows a message popup centred over the title bar. A numTag of 100 hides the cancel
		// button, and every call here passes 100. Each call builds a new window and overwrites
		// popupWindow, so confirm dismisses only the latest one.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = layoutInflater.inflate(R.layout.dialog_nomal, null, true);
		TextView title =(TextView) menuView.findViewById(R.id.dialog_title);
		Button btn_exit = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		if(numTag == 100){
			cancle.setVisibility(View.GONE);
			
		}
		title.setText(state);
		btn_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The final true makes the popup focusable, so it takes input until confirm is pressed.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	/**
	 * 关闭进度框并取消发送
	 * */
	public void dismissDialog() {
		// Once the activity is finishing, the dialog and tasks are left as they are.
		if(isFinishing())
		{
			return;
		}
		if(mProgressDialogSend != null && mProgressDialogSend.isShowing())
		{														
			mProgressDialogSend.dismiss();
			// cancel(true) interrupts a running background thread, which breaks the poll loop out
			// of its sleep.
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);														
		}
	}
	
	public void onBackPressed(){
		// While a command is in flight, back only stops it; a second press leaves the screen.
		if(mProgressDialogSend != null && mProgressDialogSend.isShowing())
		{														
			dismissDialog();
		}else{
			super.onBackPressed();
		} 
	}
	
	//开屏锁屏状态
		protected void onResume() {
			
			// The listener is registered on every resume and released only in onDestroy.
			screenListener.begin(new ScreenStateListener(){
				public void onScreenOn(){
					Log.v("-----", "开屏");
				}
				
				public void onScreenOff(){
					solution = false;
					Log.v("-----", "锁屏");
				}
				
				public void onUserPresent(){
					solution = false;
					Log.v("-----", "解屏");
				}
			});
			
			// The fetch and spinner run only while no screen-off or unlock has been seen since
			// creation.
			if(solution){
				solution = true;
				asyncGetDeviceCommandByNewAll = new AsyncGetDeviceCommandByNewAll();
				asyncGetDeviceCommandByNewAll.execute();
				mProgressDialogSend.show();	
			}
			super.onResume();
		}
		
		/**
		 * Reads the device's stored value for command 130 and shows it in the time label.
		 */
		class AsyncGetDeviceCommandByNewAll extends AsyncTask<Integer, Integer, Integer> {
			 
			@Override
			protected Integer doInBackground(Integer... params) {
				getDeviceCommandByNewAllDAL = new GetDeviceCommandByNewAllDAL();
				getDeviceCommandByNewAllDAL.getGetDeviceCommandByNewAllDAL(context,
						globalvariablesp.getInt("DeviceID", -1), 130);
				return getDeviceCommandByNewAllDAL.returnState();
			}

			@Override
			protected void onPostExecute(Integer result) {
				
				// 100 is the success state returned by the DAL; any other state is reported as a
				// timeout.
				if (result == 100) {
					try {
						// A parse failure is only printed, leaving the label unchanged.
						referenceTime = getDeviceCommandByNewAllDAL.returnDeviceCommandBy306DInfo();
						TimeScope_TextView.setText(referenceTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "网络连接超时...", Toast.LENGTH_SHORT)
							.show();
				}
				
				// Dismissed on both branches, so the spinner never outlives the query.
				mProgressDialogSend.dismiss();
				
			}

		}
		/**
		 * Sends the chosen time as command 40 and decides whether the reply is final or must be
		 * polled.
		 */
		class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
	        // 可变长的输入参数，与AsyncTask.exucute()对应
			@Override
			protected String doInBackground(Integer... arg0) {
				sendDeviceCommandDAL = new SendDeviceCommandDAL();
				// The time is read from the label on the worker thread at send time, so it
				// reflects the latest pick.
				sendDeviceCommandDAL
						.sendDeviceCommand(context,globalvariablesp.getInt("DeviceID", -1),
								40,
								TimeScope_TextView.getText().toString().trim(), "",
								"");
				return sendDeviceCommandDAL.returnStateStr(context);
			}

			@Override
			// 这里的String参数对应AsyncTask中的第三个参数
			protected void onPostExecute(String result) {
				try{
					// These replies end the exchange: "Error" becomes a timeout message, "1999"
					// means the command was queued, and the other three are shown as received.
					if (result.trim().equals("设备不在线!")
							|| result.trim().equals("DeviceID无效")
							|| result.trim().equals("设备无返回")
							|| result.trim().equals("Error") || result.trim().equals("1999")) {
						if(result.trim().equals("Error")){
							NormalpopoFilterMenu("网络连接超时...",100);
							mProgressDialogSend.dismiss();
						}else if(result.trim().equals("1999")){
							NormalpopoFilterMenu("指令已经存入下发队列",100);
							mProgressDialogSend.dismiss();
						}
						else{
							NormalpopoFilterMenu(result,100);
							mProgressDialogSend.dismiss();
						}

					} else {
						// Any other reply is taken as a key for fetching the device's answer, and
						// the spinner stays up until the poll finishes.
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(result);
					}

				
				}catch(Exception e){
					// Covers a null result or a failure while showing the popup, so the spinner is
					// still dismissed.
					Toast.makeText(context, "Wrong", 5*1000).show();
					mProgressDialogSend.dismiss();
				}
			}
		}

		/**
		 * Polls for the device's answer to the sent command, keyed by the send reply.
		 */
		class AsyncGetResponse extends AsyncTask<String, Integer, String> {
	        @Override
	        protected String doInBackground(String... params) {
	        	String returnStr = "";
	        	// Up to 12 requests with a 5-second sleep after each empty reply gives at most
	        	// about 60 seconds of waiting.
	        	for (int i = 1; i <= 12; i++) {
	        		getResponseDAL = new GetResponseDAL();
	        		getResponseDAL.getResponse(context,
	        				params[0].toString());
	        		returnStr = getResponseDAL.returnStateStr(context);
	        		// A network error stops polling at once and is turned into a timeout message.
	        		if(returnStr.trim().equals("Error")){
	        			returnStr = "网络连接超时....";
	        			break;
	        		}else if (returnStr.trim().length() > 0) {
	        			break;
	        		} else {
	        			try {
	        				Thread.sleep(5 * 1000);
	        			} catch (InterruptedException e) {
	        				// Interruption comes from cancel(true); the loop ends and returns
	        				// whatever the last request gave.
	        				break;
	        			}
	        		}
	        	}
	        	return returnStr;
	        }

	        @Override
	        //		这里的String参数对应AsyncTask中的第三个参数（也就是接收doInBackground的返回值）
	        protected void onPostExecute(String result) {
	        	try{
	        		// An empty result after all attempts means the device never answered, shown
	        		// with the no-return string.
	        		if (result.trim().length() > 0){
	        			NormalpopoFilterMenu(result,100);
						mProgressDialogSend.dismiss();
	        		}else{
						NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn),100);
						mProgressDialogSend.dismiss();
	        		}
	        	} catch(Exception e){
	        		Toast.makeText(context, "Wrong", 5*1000).show();
	        		mProgressDialogSend.dismiss();
	        	}
	        }
	    }

	/**
	 * Pairs with the registration made in onResume.
	 */
	@Override
	protected void onDestroy() {
		// Releases the screen receiver registered in onResume.
		screenListener.unregisterListener();
		super.onDestroy();
	}
}

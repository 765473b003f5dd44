/*
 * Shows a two-choice device setting, reads its current value from the server and lets the user
 * send a new one. On start, initViews shows a spinner and runs AsyncGetDeviceCommandBy306D, whose
 * result checks one of the two radio buttons. The check listener then stores "0" or "1" in
 * paramer. Tapping the confirm text runs AsyncSendDeviceCommandBy306D with paramer. Unless the
 * server answers with a known failure text, that answer goes to AsyncGetResponse, which polls for
 * the device's reply and shows it in a popup.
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
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetDeviceCommandBy306DDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.SendDeviceCommandBy306DDAL;

public class PhoneAnswerSeetingActivity extends Activity {
	private Context context;
	private SharedPreferences globalvariablesp;
	private SendDeviceCommandBy306DDAL sendDeviceCommandBy306DDAL;
	private GetDeviceCommandBy306DDAL getDeviceCommandBy306DDAL;
	private GetResponseDAL getResponseDAL;	
	private AsyncGetDeviceCommandBy306D asyncGetDeviceCommandBy306D;
	private AsyncSendDeviceCommandBy306D asyncSendDeviceCommandBy306D;
	private AsyncGetResponse asyncGetResponse;
	/**
	 * Value sent with the command, "0" or "1". It is set only by checkedChangedListener, so it
	 * stays null until one of the buttons becomes checked.
	 */
	private String paramer;
	
	private TextView textview_title;
	private ImageView button_Back;
	private TextView configTextView;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private PopupWindow popupWindow;
	private ProgressDialog mProgressDialogSend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_answer_layout);
		initTitleMenu();
		initViews();
	}
	
	private void initViews() {
		context = this;
		//获取全局的中转数据
		globalvariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		/*******ProgressDialog********/
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    mProgressDialogSend.setCancelable(false);
	    mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetDeviceCommandBy306D.cancel(true);
				asyncSendDeviceCommandBy306D.cancel(true);
			}
	    });
	    /*******ProgressDialog********/
	    
	    configTextView = (TextView) findViewById(R.id.confirmText);
	    configTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner stays up across the send and the later polling.
				// AsyncSendDeviceCommandBy306D dismisses it on a failure text, and
				// AsyncGetResponse dismisses it otherwise.
				mProgressDialogSend.show();
				asyncSendDeviceCommandBy306D = new AsyncSendDeviceCommandBy306D();
				asyncSendDeviceCommandBy306D.execute(0);
			}
		});
	    radioButton1 = (RadioButton) findViewById(R.id.qing_qin_hao_ma_check);
	    radioButton2 = (RadioButton) findViewById(R.id.lai_dian_quan_jie_check);
		// Both buttons share one listener, which keeps them exclusive by hand and records the
		// chosen value.
		radioButton1.setOnCheckedChangeListener(checkedChangedListener);
        radioButton2.setOnCheckedChangeListener(checkedChangedListener);
        
        // Loads the current setting at once, under the same spinner the send uses.
        mProgressDialogSend.show();
        asyncGetDeviceCommandBy306D = new AsyncGetDeviceCommandBy306D();
        asyncGetDeviceCommandBy306D.execute(0);
	}
	
	private void initTitleMenu() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		// The title comes from the "TitleText" extra of the launching intent.
		textview_title.setText(getIntent().getStringExtra("TitleText"));
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneAnswerSeetingActivity.this.finish();
			}
		});
	}
	
	/********************正常操作返回信息菜单*********************/
	private void NormalpopoFilterMenu(String backinfo, final int flag) {
	    LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View popoView = mLayoutInflater.inflate(R.layout.dialog_nomal, null, true);
	    TextView promete = (TextView) popoView.findViewById(R.id.dialog_title);
    	Button confirm = (Button) popoView.findViewById(R.id.confirm);
    	Button cancle = (Button) popoView.findViewById(R.id.cancle);
    	// Every caller passes 100, so the cancel button is hidden and only confirm closes the
    	// popup.
    	if(flag == 100){
	    	cancle.setVisibility(View.GONE);
	    }
	    promete.setText(backinfo);  
    	confirm.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	    // Focusable popup sized to its content and centred in the window that holds the title
	    // view. The field keeps the newest popup so that the confirm handler can dismiss it.
	    popupWindow = new PopupWindow(popoView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	    popupWindow.showAtLocation(textview_title, Gravity.CENTER, 0, 0);
	    popupWindow.update();
	}
	
	/****************根据306D获取设备参数，跟306D交互***************/
	class AsyncGetDeviceCommandBy306D extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			getDeviceCommandBy306DDAL = new GetDeviceCommandBy306DDAL();
	        // DeviceID is read from the "globalvariable" preferences, or -1 if none is stored. The
	        // same "117" code is passed by the send task.
	        getDeviceCommandBy306DDAL.getDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1), "117");
			return getDeviceCommandBy306DDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Only state 100 counts as success. On any other state the buttons stay as they were
			// and only the spinner closes.
			if(result == 100){
				String backinfo = getDeviceCommandBy306DDAL.returnDeviceCommandBy306DInfo();
				Log.i("WebServiceObject", backinfo);
				// Checking a button fires checkedChangedListener, which also sets paramer, so a
				// later confirm resends the loaded value unless the user changes it. An answer
				// other than "0" or "1" leaves both buttons and paramer unchanged.
				if(backinfo.equals("0"))
				{
					radioButton1.setChecked(true);
					radioButton2.setChecked(false);
				}else if(backinfo.equals("1"))
				{
					radioButton2.setChecked(true);
					radioButton1.setChecked(false);
				}
			}
			mProgressDialogSend.dismiss();
			super.onPostExecute(result);
		}
	};

	/*********************3、获取服务器返回信息*******************/
	class AsyncGetResponse extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params) {
			String state="";
			// Polls at most 12 times. An empty state means no reply yet, so it sleeps 5 s and
			// tries again; after 12 empty results, about 12 × 5 = 60 s of sleeping, it returns the
			// empty string. "Error" is turned into a timeout message, and any other text is taken
			// as the reply.
			for(int i = 1; i <= 12; i++)
			{
				getResponseDAL = new GetResponseDAL();
				// params[0] is the text the send returned, used here as the key for fetching the
				// reply.
				getResponseDAL.getResponse(context,params[0]);
				state = getResponseDAL.returnStateStr(context);
				if(state.trim().equals("Error"))
				{
					state="网络连接超时....";
					break;
				}else if(state.trim().length() <= 0)
				{
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else
				{
					break;
				}
			}
			return state;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try{
				Log.i("WebServiceObject", result);
				// An empty result after all the polls shows the nodevicereturn string instead.
				if(result.trim().length() > 0)
				{
					NormalpopoFilterMenu(result, 100);
					mProgressDialogSend.dismiss();
				}else
				{
					NormalpopoFilterMenu(context.getResources().getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			}catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	};
	
	/****************根据306D发送设备指令，跟306D交互***************/
	class AsyncSendDeviceCommandBy306D extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sendDeviceCommandBy306DDAL = new SendDeviceCommandBy306DDAL();
	        sendDeviceCommandBy306DDAL.sendDeviceCommandBy306DData(context, globalvariablesp.getInt("DeviceID", -1), "117",paramer);
			return sendDeviceCommandBy306DDAL.returnState();
		}
	
		@Override
		protected void onPostExecute(String state) {
			try
			{
				Log.i("WebServiceObject", state);
				// These four texts count as failures and end the flow here, with "Error" shown as
				// a network timeout. Any other text is passed on to AsyncGetResponse, which polls
				// with it for the device's reply.
				if(state.trim().equals("设备不在线!") || state.trim().equals("DeviceID无效") || state.trim().equals("设备无返回") || state.trim().equals("Error"))
				{
					if(state.trim().equals("Error"))
					{
						NormalpopoFilterMenu("网络连接超时...", 100);
						mProgressDialogSend.dismiss();
					}else
					{
						NormalpopoFilterMenu(state, 100);
						mProgressDialogSend.dismiss();
					}
				}else
				{
					asyncGetResponse = new AsyncGetResponse();
				    asyncGetResponse.execute(state);
				}
			}catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
			super.onPostExecute(state);
		}
	};
	
	/**
	 * Radio buttons that are not in one group do not clear each other, so this listener does it.
	 * For example, checking radioButton2 while radioButton1 is checked unchecks radioButton1 and
	 * sets paramer to "1".
	 */
	private OnCheckedChangeListener checkedChangedListener = new OnCheckedChangeListener()
    {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id = buttonView.getId();
            switch(id)
            {
	            case R.id.qing_qin_hao_ma_check:
	            	// Unchecking the other button re-enters this listener for that button. Its
	            	// isChecked test is then false, so the nested call changes nothing.
	            	if(radioButton1.isChecked())
	            	{
	            		if(radioButton2.isChecked())
	            		{
	            			radioButton2.setChecked(false);
	            		}
	            		paramer="0";
	            	}
	            	break;
	            case R.id.lai_dian_quan_jie_check:
	            	// Runs the same steps as the case above with the roles swapped, so paramer
	            	// always matches the last button to become checked.
	            	if(radioButton2.isChecked())
	            	{
	            		if(radioButton1.isChecked())
	            		{
	            			radioButton1.setChecked(false);
	            		}
	            		paramer="1";
	            	}
	            	break;
            }
		}
    };
}

/*
 * Shows a vehicle condition summary for the device saved in shared preferences. onCreate binds the
 * views, shows a non-cancelable spinner and hands the network fetch to a thread pool. The worker
 * leaves its result inside the shared DAL object and sends an empty message to a handler made on
 * the main thread. That handler reads the state from the DAL: on 0 it writes the model into
 * SQLite, adding or updating the row keyed by the user string and device id, then reads it back
 * and fills the text views; otherwise it shows a message chosen for the state code.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.VehicleConditionAnalysisDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.VehicleConditionAnalysisSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//车况分析Activity
public class VehicleConditionAnalysisActivity extends Activity{

	private Context context;
	
	private TextView VehicleConditionAnalysisTittle;  
	private ImageView backButton;
	private TextView faultCountTxt,faultTimeTxt,faultVssTxt,faultRpmTxt,
	faultEctTxt,faultVpwrTxt,faultLoadingTxt,faultFuelLvTxt,
	faultRunTimeTxt,faultFuelTxt,faultDistanceTxt;
	
	private String userStr;
	/**
	 * typeInt is never assigned here, so it stays 0 and only affects userStr.
	 */
	private int deviceIdInt,typeInt;
	private String timeZoneStr;
	private int state;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	
	private ExecutorService executorService;
	private ProgressDialog mProgressDialogDownload;
	
	private VehicleConditionAnalysisDAL vehicleConditionAnalysisDAL;
	private VehicleConditionAnalysisSQLiteDAL vehicleConditionAnalysisSQLiteDAL;
	private CaseData caseData;
	
	private String toastStr;
	
	private Resources res;
	
	
	private Handler getVehicleConditionAnalysisHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehiclecondition_analysisview);
		context=VehicleConditionAnalysisActivity.this;
		res = context.getResources();
		executorService=Executors.newCachedThreadPool();
		caseData=new CaseData();
		// A missing DeviceID becomes -1, which is still used for the fetch and as part of the
		// cache key.
		deviceIdInt = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", -1);
		timeZoneStr = getSharedPreferences("globalvariable", MODE_PRIVATE).getString("TimeZone", "时区获取失败");
		// This is string concatenation, not addition: DeviceID 42 with typeInt 0 gives "420", and
		// -1 gives "-10".
		userStr=deviceIdInt+""+typeInt;
		vehicleConditionAnalysisDAL=new VehicleConditionAnalysisDAL();
		vehicleConditionAnalysisSQLiteDAL=new VehicleConditionAnalysisSQLiteDAL();
		
		// Built on the main thread, so the handler is bound to the main Looper and handleMessage
		// may touch the views.
		getVehicleConditionAnalysisHandler=new GetVehicleConditionAnalysisHandler();
		vehicleConditionAnalysisModel=new VehicleConditionAnalysisModel();
		mProgressDialogDownload=new ProgressDialog(context);
		mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));  
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false); 

		// init must run first, because setValue and the click listener below use the view fields
		// it looks up.
		init();
		executorService.submit(new getVehicleConditionAnalysisThread());
		// shutdown only stops new submissions; the task already submitted still runs to
		// completion.
		executorService.shutdown();
		mProgressDialogDownload.show();
		backButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				finish();

			}
		});
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing is closed before its window goes.
		mProgressDialogDownload.dismiss();
		super.onDestroy();
	}
	private void init()
	{
		faultCountTxt=(TextView)findViewById(R.id.vehicleCondition_faultNumber_content);
		faultTimeTxt=(TextView)findViewById(R.id.vehicleCondition_faultDeviceUtcTime_content);
		faultVssTxt=(TextView)findViewById(R.id.vehicleCondition_vss_content);
		faultRpmTxt=(TextView)findViewById(R.id.vehicleCondition_rpm_content);
		faultEctTxt=(TextView)findViewById(R.id.vehicleCondition_ect_content);
		faultVpwrTxt=(TextView)findViewById(R.id.vehicleCondition_vpwr_content);
		faultLoadingTxt=(TextView)findViewById(R.id.vehicleCondition_loading_content);
		faultFuelLvTxt=(TextView)findViewById(R.id.vehicleCondition_fuelLv_content);
		faultRunTimeTxt=(TextView)findViewById(R.id.vehicleCondition_runTime_content);
		faultFuelTxt=(TextView)findViewById(R.id.vehicleCondition_fuel_content);
		faultDistanceTxt=(TextView)findViewById(R.id.vehicleCondition_distance_content);
		 		
		VehicleConditionAnalysisTittle=(TextView)findViewById(R.id.main_title_textview_center);
		VehicleConditionAnalysisTittle.setText(res.getString(R.string.vehicleCondition_Analysis));
		VehicleConditionAnalysisTittle.setVisibility(View.VISIBLE);
		
		
		
		backButton=(ImageView)findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.back_btn);
		backButton.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Touches views, so it must run on the main thread; the handler is its only caller here.
	 */
	private void setValue(VehicleConditionAnalysisModel vehicleConditionAnalysisModel)
	{ 
		faultCountTxt.setText(vehicleConditionAnalysisModel.faultCountStr);
		faultTimeTxt.setText(vehicleConditionAnalysisModel.deviceUtcTimeStr);
		faultVssTxt.setText(vehicleConditionAnalysisModel.vssStr);
		faultRpmTxt.setText(vehicleConditionAnalysisModel.rpmStr);
		faultEctTxt.setText(vehicleConditionAnalysisModel.ectStr);
		faultVpwrTxt.setText(vehicleConditionAnalysisModel.vpwrStr);
		faultLoadingTxt.setText(vehicleConditionAnalysisModel.loadingStr);
		faultFuelLvTxt.setText(vehicleConditionAnalysisModel.fuelLvStr);
		faultRunTimeTxt.setText(vehicleConditionAnalysisModel.runTimeStr);
		faultFuelTxt.setText(vehicleConditionAnalysisModel.fuelStr);
		faultDistanceTxt.setText(vehicleConditionAnalysisModel.distanceStr);

	}
	private VehicleConditionAnalysisModel getVehicleConditionAnalysisModel(String userStr,int deviceIdInt)
	{  
		VehicleConditionAnalysisModel vehicleConditionAnalysisModel=new VehicleConditionAnalysisModel();
		// The returned model is whatever the SQLite lookup yields for this user string and device
		// id.
		vehicleConditionAnalysisModel=vehicleConditionAnalysisSQLiteDAL.selVehicleConditionAnalysisByID(context, userStr, deviceIdInt);
		return vehicleConditionAnalysisModel;
	}
	
	class GetVehicleConditionAnalysisHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			try {
				// The message carries no data; success or failure is read back from the DAL
				// instance the worker filled.
				state=vehicleConditionAnalysisDAL.returnState();
				if (state==0) {
					vehicleConditionAnalysisModel=vehicleConditionAnalysisDAL.returnVehicleConditionAnalysisModel();
					
					// A return of 0 leads to adding a new row, and any other value leads to
					// updating the row for this key.
					if (vehicleConditionAnalysisSQLiteDAL.selVehicleConditionAnalysisByIDRInt(context, userStr, deviceIdInt)==0) {
						vehicleConditionAnalysisSQLiteDAL.addVehicleConditionAnalysis(context, vehicleConditionAnalysisModel, userStr, deviceIdInt);
							
						}else {
							vehicleConditionAnalysisSQLiteDAL.updateVehicleConditionAnalysisByID(context, vehicleConditionAnalysisModel, userStr, deviceIdInt);
						}  
						// The screen shows the row read back from SQLite rather than the model
						// just received, so the display matches what was stored.
						vehicleConditionAnalysisModel=getVehicleConditionAnalysisModel(userStr, deviceIdInt);
						setValue(vehicleConditionAnalysisModel);  
						mProgressDialogDownload.dismiss();
				}else {
					mProgressDialogDownload.dismiss();
					// CaseData picks the toast text from the nonzero state code.
					toastStr=caseData.returnStr(context, "state",state);
					Toast.makeText(context, toastStr, 5000).show();
					
				}
			} catch (Exception e) {
				// Any exception while handling, including from the SQLite calls, closes the
				// dialog, shows a connection message and ends the screen.
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
				Toast.makeText(context, R.string.login_not_connect_host, 5000).show();
				finish();
			}
		}
		
		
	}
	class getVehicleConditionAnalysisThread implements Runnable
	{public void run() {
		// This pooled thread gets its own Looper. The Looper.loop call below runs the messages
		// already queued and then quits, so the thread returns after the fetch.
		Looper.prepare();
		try {
				
				//取得“故障分析”数据。
				vehicleConditionAnalysisDAL.getVehicleConditionAnalysisData(context, deviceIdInt, timeZoneStr);
				// Sent only when the fetch returns normally; obtainMessage takes a pooled Message
				// already targeted at the main-thread handler.
				Message msg=getVehicleConditionAnalysisHandler.obtainMessage();
				getVehicleConditionAnalysisHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				new Handler().post(new Runnable() {
					public void run() {
						Looper.myLooper().quit();
					}
				});
				Looper.loop();
			}
		}  
}

/*
 * Shows one device's monthly driving statistics for a month held as a "yyyy-MM" string. The month
 * is changed with the previous and next buttons or with a month picker. Each change submits a pool
 * task that asks MonthStatisDAL to fetch that month, then posts an empty message to a main-thread
 * handler. The handler caches the result in SQLite, reads the cached row back and fills five text
 * views. dateStr is shared by the click listeners, the worker and the handler, and each reads it
 * when it runs, not when the task was submitted.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.MonthStatisDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.MonthStatisSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_JM.util.CaseData;
import com.peltera.NewestGps2013_Baidu_JM.util.MDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen for one month's average speed, distance, time, fuel level and fuel cost.
 */
public class MonthStatisActivity extends Activity{
	private Context context;
	private ExecutorService executorService;
	private CaseData caseData;
	private MonthStatisDAL monthStatisDAL;
	private MonthStatisModel monthStatisModel;
	/**
	 * This field has the same name as its class, so in expressions such as
	 * MonthStatisSQLiteDAL.addMonthStatis(...) Java resolves the name to this field, and the calls
	 * go through this instance.
	 */
	private MonthStatisSQLiteDAL MonthStatisSQLiteDAL;
	private Handler getMonthStatisHandler;
	private Resources res;
	private String userStr;
	private int deviceIdInt, typeInt;
	/**
	 * Status code copied from monthStatisDAL after each fetch; the handler treats 0 as success and
	 * passes any other value to CaseData for a message.
	 */
	private int state;
	private String timeZoneStr;
	private String toastStr;
	
	private SimpleDateFormat dateFormat;
	private Calendar calendar;
	
	private TextView monthStatis_AvgSpeedTxt;
	private TextView monthStatis_TotalDistanceTxt;
	private TextView monthStatis_TotalTimeTxt;
	private TextView monthStatis_MonthFuelLvTxt;
	private TextView monthStatis_MonthFuelCosts;
	
	private Button beforeBtn;
	private Button dateBtn;
	private Button nextBtn;
	private MDatePickerDialog mDatePickerDialog;
	
	private ProgressDialog mProgressDialogDownload;
	
	/**
	 * Month currently shown, always written through dateFormat or the picker's padding so it
	 * parses back with "yyyy-MM".
	 */
	private String dateStr;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.monthstatisview);
		context = this;
		dateFormat = new SimpleDateFormat("yyyy-MM");
		res = context.getResources();
		executorService = Executors.newCachedThreadPool();
		caseData = new CaseData();
		// Yields -1 when no DeviceID has been stored.
		deviceIdInt = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", -1);
		// The fallback text is used as the time zone, passed unchanged to the fetch, when none is
		// stored.
		timeZoneStr = getSharedPreferences("globalvariable", MODE_PRIVATE).getString("TimeZone", "时区获取失败");
		// typeInt still holds its default 0, so device 12 gives userStr "120".
		userStr = (new StringBuilder(String.valueOf(deviceIdInt))).append(typeInt).toString();
		monthStatisDAL = new MonthStatisDAL(); 
		MonthStatisSQLiteDAL = new MonthStatisSQLiteDAL();
		getMonthStatisHandler = new GetMonthStatisHandler(); 
		monthStatisModel = new MonthStatisModel();
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage((String)res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(false);
		init();
		// The handler was created on the main thread, so its message cannot be handled before
		// onCreate returns, and show() therefore runs before the handler's dismiss().
		executorService.submit(new getMonthStatisThread());
		mProgressDialogDownload.show();
		
		beforeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					// Parsing "yyyy-MM" gives the first day of the month, so adding a month never
					// lands on a missing day, and January steps back to December of the previous
					// year.
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					executorService.submit(new getMonthStatisThread());
					mProgressDialogDownload.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					// Same stepping as the previous button, forward one month, with December
					// rolling into January of the next year.
					calendar.add(Calendar.MONTH, 1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					executorService.submit(new getMonthStatisThread());
					mProgressDialogDownload.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		dateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});

		/**
		 * 日期选择器
		 */
		DatePickerDialog.OnDateSetListener mDateSetListener =    
			new DatePickerDialog.OnDateSetListener() {    
		        @Override
		        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {    
		        	// DatePicker months are zero-based. Picker month 8 becomes 9 and is padded to
		        	// "-09", while 11 becomes 12 and gives "-12", keeping the two-digit form that
		        	// dateFormat parses.
		        	month++;
		        	if (month < 10) {
		        		dateStr = 
							new StringBuilder(String.valueOf(year))
							.append("-0").append(month).toString();
					} else {
			        	dateStr = 
							new StringBuilder(String.valueOf(year))
							.append("-").append(month).toString();
					}	
			        setDateBtnTxt(dateStr);
			        Date date = new Date();
			        try {
						date = dateFormat.parse(dateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// If parsing failed, date is still the current time. calendar is the instance
					// from the line after this listener or from the last button click.
					calendar.setTime(date);
			        executorService.submit(new getMonthStatisThread());
					mProgressDialogDownload.show();
		        } 
		    };   
		    
		    calendar = Calendar.getInstance();
		    // The picker opens on the current year and month; the day is not passed.
		    mDatePickerDialog = new MDatePickerDialog(this, mDateSetListener, 
		    		calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}    
	private void setDateBtnTxt(String dateStr){
		dateBtn.setText(dateStr);
	}
	
	@Override
	protected void onDestroy() {
		// Stops new fetches from being accepted, while a task already running is allowed to
		// finish.
		executorService.shutdown();
		// A dialog still showing is closed before its window goes.
		mProgressDialogDownload.dismiss();
		super.onDestroy();
	}
	
	private void init(){
		monthStatis_AvgSpeedTxt 	= (TextView)findViewById(R.id.monthstatis_avgSpeed_content);
		monthStatis_TotalDistanceTxt 	= (TextView)findViewById(R.id.monthstatis_totalDistance_content);
		monthStatis_TotalTimeTxt 	= (TextView)findViewById(R.id.monthstatis_totalTime_content);
		monthStatis_MonthFuelLvTxt 	= (TextView)findViewById(R.id.monthstatis_monthFuelLv_content);
		monthStatis_MonthFuelCosts 	= (TextView)findViewById(R.id.monthstatis_monthFuelCosts_content);
		
		beforeBtn	= (Button) findViewById(R.id.monthStatis_beforeBtn);
		dateBtn		= (Button) findViewById(R.id.monthStatis_dataBtn);
		nextBtn		= (Button) findViewById(R.id.monthStatis_nextBtn);
		
		dateStr = getNowTimeStr();
		setDateBtnTxt(dateStr);
	}
	
	private void setValue(MonthStatisModel monthStatisModel){
		monthStatis_AvgSpeedTxt.setText(monthStatisModel.avgSpeedStr);
		monthStatis_TotalDistanceTxt.setText(monthStatisModel.totalDistanceStr);
		monthStatis_TotalTimeTxt.setText(monthStatisModel.totalTimeStr);
		monthStatis_MonthFuelLvTxt.setText(monthStatisModel.monthFuelLvStr);
		monthStatis_MonthFuelCosts.setText(monthStatisModel.monthFuelCostsStr);
	}
	
	/**
	 * Looks up by the dateStr field rather than a parameter. The empty model created first is
	 * replaced by whatever the SQLite lookup returns.
	 */
	private MonthStatisModel getMonthStatisModel(String userStr, int deviceIdInt){
		MonthStatisModel monthStatisModel = new MonthStatisModel();
		monthStatisModel = MonthStatisSQLiteDAL.selMonthStatisByID(context,userStr, deviceIdInt, dateStr);
		return monthStatisModel;
	}
	
	class getMonthStatisThread implements Runnable{
		@Override
		public void run() {
			Log.i("getMonthStatisThread", "In");
			// A pool thread needs its own Looper before Handler-related calls on it. The looper is
			// quit before Looper.loop(), so loop() returns and the thread goes back to the pool,
			// where a reused thread keeps the Looper it already has.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			try{
				// The fetch leaves its status and model inside monthStatisDAL. The message carries
				// no data; it only tells the handler to read them back. If the fetch throws, no
				// message is sent.
				monthStatisDAL.getMonthStatisData(context, deviceIdInt, dateStr, timeZoneStr);
				Message message = getMonthStatisHandler.obtainMessage();
				getMonthStatisHandler.sendMessage(message);
			}catch(Exception e){
				e.printStackTrace();
				Log.i("getMonthStatisThread Exception", "Out");
			}
			Log.i("getMonthStatisThread", "Out");
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	class GetMonthStatisHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			Log.i("GetMonthStatisHandler", "In");
			int recordCountInt;
			try{
				state = monthStatisDAL.returnState();
				// Only on status 0 is the fetched model trusted and written to the cache.
				if (state == 0) {
					monthStatisModel = monthStatisDAL.returnMonthStatisModel();
					// The count for this user, device and month chooses insert or update, so
					// repeated fetches of one month update its row rather than adding another.
					recordCountInt = MonthStatisSQLiteDAL.selMonthStatisByIDRInt(context,userStr, deviceIdInt, dateStr); 
					if (recordCountInt == 0) {
						MonthStatisSQLiteDAL.addMonthStatis(context,
								monthStatisModel, userStr, deviceIdInt, dateStr);
					}else{
						MonthStatisSQLiteDAL.updateMonthStatisByID(context, monthStatisModel, userStr, deviceIdInt, dateStr);
					}
					// The views are filled from the row just written, not from the fetched model
					// directly.
					monthStatisModel = getMonthStatisModel(userStr, deviceIdInt);
					setValue(monthStatisModel);
					mProgressDialogDownload.dismiss();
				}else{
					mProgressDialogDownload.dismiss();
					// Non-zero status codes are turned into user text by CaseData under the
					// "state" key.
					toastStr = caseData.returnStr(context,"state",state);
					Toast.makeText(context, toastStr, 5000).show();
				}
				
			}catch(Exception e){
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
				Toast.makeText(context, R.string.login_not_connect_host, 5000).show();
				Log.i("GetMonthStatisHandler Exception", "Out");
			}
			Log.i("GetMonthStatisHandler", "Out");
		}
	}
	
	/**
	 * 返回当前月份字符串
	 */
	private String getNowTimeStr(){
		// Stays null if formatting throws, and that null would then become the initial dateStr.
		String str = null;
		SimpleDateFormat sdf;
		try{
			sdf = new SimpleDateFormat("yyyy-MM");
			str = sdf.format(new java.util.Date(System.currentTimeMillis()));
		}catch(Exception e){
			e.printStackTrace();
		}
		return str;
	}
	
}

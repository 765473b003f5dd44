/*
 * Polls one device's location and broadcasts the result within the app's own package. A fetch runs
 * on a pool thread, then an empty message hands control to a handler on the thread that created
 * the service. That handler reads the result state, looks up an address for the coordinates on
 * success, and sends an Intent with the NowLocation action. The first handled result starts a
 * one-second timer whose ticks drive the fetch counter. The getLoc object is shared: the pool
 * thread fills it and the handler reads it.
 */
package com.peltera.NewestGps2013_Baidu_JM.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetLocationDAL;
import com.peltera.NewestGps2013_Baidu_JM.model.TrackingModel;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NowLocationService extends Service {

	private Timer timer;
	private Intent timerIntent;
	private int state;
	private int deviceId;
	private String timeZone;
	private GetLocationDAL getLoc;
	private TrackingModel trackingMod;
	
	private String LanguageStr;
	private GetAddressDAL getAddress;
	private String Address;
	
	private int refreshTime;
	
	/**
	 * The first call and the timer thread both advance this tick counter; after the first call
	 * only its value modulo refreshTime matters.
	 */
	private int i =0;
	
	private static int THREADPOOL_SIZE = 5;
	private ExecutorService executorService;
	private Handler getLocHandler_2;	
	
	/**
	 * Once the timer is scheduled this stays true, so later handler messages do not add more
	 * periodic tasks.
	 */
	private boolean isOpen=false;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		
		init();		
		sendGetLocBroadcast();
	}
	
	private void init(){
		timer = new Timer();
		timerIntent = new Intent();
		timerIntent.setPackage(getPackageName());
		getLocHandler_2 = new getLocHandler();
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		getLoc = new GetLocationDAL();
		// The device, its time zone and the refresh period are read as TrackingService reads them;
		// left unset, the request named device 0 and no time zone, and the second timer tick
		// divided by zero.
		deviceId = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", -1);
		timeZone = getSharedPreferences("globalvariable", MODE_PRIVATE).getString("TimeZone", "时区获取失败");
		refreshTime = 10;
		
		getAddress = new GetAddressDAL();
		
		// Maps the bare language code to the region form given to the address lookup: zh becomes
		// zh-CN, en becomes en-US, and any other code passes through unchanged.
		LanguageStr =  Locale.getDefault().getLanguage();
		if(LanguageStr.equals("zh"))
			LanguageStr = "zh-CN";
		else if(LanguageStr.equals("en"))
			LanguageStr = "en-US";
	}
	
	// Fetches the location on the first tick, then every refreshTime ticks
	private void sendGetLocBroadcast(){
		i++;
		
		if(i==1){
			executorService.submit(new GetLocThread());
		}
		else if(i%refreshTime==0){
			executorService.submit(new GetLocThread());
		}
	}
	
	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After cancel, a later schedule call throws, and the catch in the handler absorbs it.
		if (timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		Log.i("onDestroy", "TimeService->onDestroy");
	}
	
	/**
	 * Created in init during onCreate, so it handles messages on that thread's looper rather than
	 * on the pool thread.
	 */
	class getLocHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			Log.i("getLocHandler", "In");
			try {
				state=getLoc.returnState();
				// Only state 0 brings a tracking model and an address lookup; any other value is
				// broadcast with just the state.
				if(state==0){
					trackingMod=getLoc.returnTrackingModel();
					
					Log.i("trackingMod","deviceUtcDate:"+trackingMod.deviceUtcDate+"     latitude:"+trackingMod.latitude+"     longitude:"+trackingMod.longitude
											+"     speed:"+trackingMod.speed+"     course:"+trackingMod.course+"     isStop:"+trackingMod.isStop+"     icon:"+trackingMod.icon
											+"     distance:"+trackingMod.distance);
					
					
					getAddress.getAddressData(NowLocationService.this, trackingMod.latitude,trackingMod.longitude,LanguageStr);
					Log.i("LanguageStr",LanguageStr);
					Address=getAddress.returnAddress();
					Log.i("Address",Address);
					
					Bundle mBundle = new Bundle();  
					mBundle.putSerializable("TrackingMod", trackingMod);  
					mBundle.putString("Address", Address); 
					// Every broadcast reuses this one Intent, so these extras stay on it and also
					// go out with later nonzero-state broadcasts.
					timerIntent.putExtras(mBundle);
					timerIntent.putExtra("state", state);
			 		timerIntent.setAction("com.peltera.NewestGps2013_Baidu_JM.service.action.NowLocation");
					sendBroadcast(timerIntent);
					
				}else{
					timerIntent.putExtra("state", state);
			 		timerIntent.setAction("com.peltera.NewestGps2013_Baidu_JM.service.action.NowLocation");
					sendBroadcast(timerIntent);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(!isOpen){
				isOpen=true;
				try{
					// Ticks begin only after a first fetch has completed: the first tick comes one
					// second later, then one each second.
					timer.schedule(new TimerTask()
					{
						public void run()
						{
							sendGetLocBroadcast();
						}
					},1000,1000);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	class GetLocThread implements Runnable{

		@Override
		public void run() {
			try{
				Log.i("TimerService", "In");
				getLoc.getDeviceLocData(NowLocationService.this,deviceId,timeZone,"Baidu");
				// Message 0 carries no data; the handler reads the result back from getLoc.
				getLocHandler_2.sendEmptyMessage(0);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}	
	}
	

}

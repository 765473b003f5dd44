/*
 * Sends the device-history broadcast repeatedly on a timer for as long as the service lives.
 * onCreate calls init to build the timer and intent before scheduling, and onDestroy cancels the
 * timer.
 */
package com.peltera.NewestGps2013_Baidu_JM.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceHistoryTimerService extends Service {

	private Timer timer;
	private Intent timerIntent;
	private int speedGrade;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		
		init();
		
		try{
			// The first tick comes after one second, then one every speedGrade*250 ms. Because
			// init fixes speedGrade at 1, that is every 250 ms.
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					sendGetHistoryBroadcast();
				}
			},1000,(speedGrade)*250);
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private void init(){
		timer = new Timer();
		timerIntent = new Intent();
		speedGrade = 1;
	}

	private void sendGetHistoryBroadcast(){
		timerIntent.setAction("com.peltera.NewestGps2013_Baidu_JM.service.action.DeviceHistory");
		sendBroadcast(timerIntent);
	}
	
	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer!=null)
		{
			// Cancelling the timer stops all further ticks, so no broadcast is sent after the
			// service is destroyed.
			timer.cancel();
			timer=null;
		}
		Log.i("onDestroy", "TimeService->onDestroy");
	}
}

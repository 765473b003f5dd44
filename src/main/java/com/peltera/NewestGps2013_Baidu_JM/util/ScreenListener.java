/*
 * Uses one receiver, made in the constructor, for the whole life of the object. begin stores the
 * listener and registers the receiver for screen on, screen off and user present. It then reports
 * the current state at once from PowerManager, so the caller need not wait for a change. onReceive
 * forwards each of the three actions to the listener, and mRegistered guards the release.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 监听屏幕状态：亮屏、灭屏、解锁。begin 注册广播并立即报告当前状态，unregisterListener 注销。
 */
public class ScreenListener {
	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;
	private boolean mRegistered;

	public ScreenListener(Context context) {
		mContext = context;
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// The listener is set in begin before the receiver is registered, so it is present
				// for any broadcast.
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenStateListener.onUserPresent();
			}
		}
	}

	public void begin(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mScreenReceiver, filter);
		mRegistered = true;
		PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// isInteractive is true while the screen is on.
		if (manager.isInteractive()) {
			mScreenStateListener.onScreenOn();
		} else {
			mScreenStateListener.onScreenOff();
		}
	}

	/** Does nothing once the receiver is released, so a screen may call it from more than one exit. */
	public void unregisterListener() {
		if (mRegistered) {
			mRegistered = false;
			mContext.unregisterReceiver(mScreenReceiver);
		}
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}

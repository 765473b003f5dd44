/*
 * Reports whether an active network is connected. When none is, it shows a short toast asking the
 * user to open the network and returns false.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;

/**
 * 登录前的检查：网络是否连接，未连接时提示用户打开网络。
 */
public class Check {

	public static boolean isConnecting(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info, and that counts as not connected.
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast.makeText(context, R.string.warming_please_Open_Network, Toast.LENGTH_SHORT).show();
		return false;
	}
}

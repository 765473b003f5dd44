/*
 * Sends a vibration setting for one device to the VibrationSet web service operation and turns the
 * raw reply into display text. getVibrationSetData must run first, because it makes the request
 * and stores the reply that returnStateStr reads.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class VibrationSetDAL {

	private ResolveData resolveData;
	private DeviceInfoModel deviceInfo;
	private UserInfoModel userInfo;
	private String result;
	private String resultStr;
	private Context contextCon;

	private Resources res;
	private int state;


	public void getVibrationSetData(Context context, int deviceID,String Status) {

		contextCon = context;
        
		resolveData = new ResolveData();
		result =VibrationSet(contextCon,deviceID,Status);
		}


	private String VibrationSet(Context context ,int deviceID,String Status) {
	    
		WebService sendData = new WebService(context,"VibrationSet");
        List<WebServiceProperty> listData = new LinkedList<WebServiceProperty>();
		
		listData.add(new WebServiceProperty("deviceID", deviceID));
		// Status is forwarded as the given string; the log line below labels it Switch.
		listData.add(new WebServiceProperty("Status", Status));
		

		sendData.SetProperty(listData);

		Log.i("VibrationSet", "请求参数:DeviceID=" + deviceID+",Switch="+Status);

		// 返回数据

		String result = sendData.Get("VibrationSetResult");

		return result;
	}
	/**
	 * Uses the Context passed in here for resources, not the one stored earlier.
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Three known reply codes are swapped for geoFence_status string resources. Any other
		// reply, such as an error text, is returned unchanged. The chosen text is also kept in
		// resultStr.
		if (result.equals("1001"))
			resultStr = res.getString(R.string.geoFence_status_1001);
		else if (result.equals("1002"))
			resultStr = res.getString(R.string.geoFence_status_1002);
		else if (result.equals("2001"))
			resultStr =  res.getString(R.string.geoFence_status_2001);
		else
			resultStr = result;

		Log.i("VibrationSet", "请求返回=" + result + "," + resultStr);
		return resultStr;
	}
	


}

/*
 * Sends a defense setting for a device to the DefenseSet web method, passing deviceID and a
 * numeric type, and converts the reply into a display string. defenseSet stores the device ID and
 * type in fields, performs the call and keeps the reply. returnStateStr reads that reply
 * afterwards and needs a Context for the resource lookup.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DefenseSetDAL {
	private String result;

	private int deviceIDInt;
	private int Type;

	private String switchStr;
	private String modeStr;
	private String radiusStr;
	private String resultStr;

	private Context contextCon;
	private Resources res;

	public void defenseSet(Context context, int deviceIDInt, int type) {
		this.deviceIDInt = deviceIDInt;

		this.contextCon = context;
		Type = type;

		// Passes the fields just set, so the device ID written to the log inside DefenseSet, which
		// is read from the field, matches the one sent.
		result = DefenseSet(contextCon, this.deviceIDInt, Type);
	}

	/**
	 * 设防参数设置
	 * @param deviceID
	 * @param type
	 */
	private String DefenseSet(Context context, int deviceID, int type) {
		WebService statusList = new WebService(context, "DefenseSet");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		ServiceProList.add(new WebServiceProperty("deviceID", deviceID));
		ServiceProList.add(new WebServiceProperty("type", type));
		statusList.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		Log.i("DefenseSet", "请求参数：,deviceIDInt=" + deviceIDInt + ",type=" + type);
		return statusList.Get("DefenseSetResult");
	}

	public String returnStateStr(Context context) {
		res = context.getResources();
		// Only 1001, 1002 and 2001 get resource text; other replies pass through unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else
			resultStr = result;
		// Code and text are joined with no separator, for example 1001 followed directly by the
		// resolved message.
		Log.i("DefenseSet", "请求返回=" + result + resultStr);
		return resultStr;
	}

}

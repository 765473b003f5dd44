/*
 * Deletes a device's geofence through the DeleteGeofence web method and maps the reply code to
 * user-facing text. delectGeoFence records the device ID, runs the request and stores the reply,
 * which returnStateStr must read afterwards with a Context for the resource lookup.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 删除围栏
 * 
 */
public class DelectGeoFenceDAL {
	private int deviceIDInt;
	private String resultStr;
	private String result;
	private Context contextCon;
	private Resources res;

	public void delectGeoFence(Context context, int deviceIDInt) {
		this.deviceIDInt = deviceIDInt;
		this.contextCon = context;
		// The field is assigned before SendGeoFence runs because the request reads deviceIDInt
		// from the field rather than from its deviceID parameter.
		result = SendGeoFence(contextCon, this.deviceIDInt);
	}

	/**
	 * 删除报警区域
	 */
	private String SendGeoFence(Context context, int deviceID) {
		WebService addPath = new WebService(context, "DeleteGeofence");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		ServiceProList.add(new WebServiceProperty("DeviceID", deviceIDInt));
		addPath.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		return addPath.Get("DeleteGeofenceResult");
	}

	/**
	 * Handles four codes, 1001, 1002, 2001 and 3001, each mapped to its geoFence_status resource;
	 * any other reply, for example an empty string, is returned as it is.
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else if (result.equals("3001")) {
			resultStr = res.getString(R.string.geoFence_status_3001);
		} else
			resultStr = result;
		return resultStr;
	}
}

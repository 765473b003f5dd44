/*
 * Deletes one numbered geofence entry of a device via the DeleteGeofenceNew1 web method,
 * identified by FenceNo and a GeofenceID, and turns the reply into text. deleteGeofenceNew runs
 * the call and stores the reply. returnStateStr must come later and separates the resource-mapped
 * codes from replies containing 1000.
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

public class DeleteGeofenceNew1DAL {
	private int deviceIDInt;
	private String resultStr;
	private String result;
	private Context contextCon;
	private Resources res;

	public void deleteGeofenceNew(Context context, int deviceIDInt, int fenceNo, int index) {
		this.contextCon = context;
		// The index argument reaches the service under the name GeofenceID.
		result = DeleteGeofenceNew(contextCon, deviceIDInt, fenceNo,index);
	}


	/**
	 * 删除报警区域
	 */
	private String DeleteGeofenceNew(Context context, int deviceID, int fenceNo,int index) {
		WebService getPath = new WebService(context, "DeleteGeofenceNew1");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		ServiceProList.add(new WebServiceProperty("DeviceID", deviceID));
		ServiceProList.add(new WebServiceProperty("FenceNo", fenceNo));
		ServiceProList.add(new WebServiceProperty("GeofenceID", index));
		getPath.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		// Logs the device and fence numbers but not the GeofenceID value; the reply is logged
		// separately once Get returns.
		Log.v("DeleteGeofenceNew1","DeviceID="+deviceID+",FenceNo="+fenceNo);
		// This local result is separate from the field of the same name; the field is set only by
		// the assignment in deleteGeofenceNew.
		String result = getPath.Get("DeleteGeofenceNew1Result");
		Log.v("DeleteGeofenceNew1","result="+result);
		return result;
	}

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
		} else if (result.contains("1000")) {
			resultStr = "1000";
		} else
			resultStr = result;
		return resultStr;
	}
}

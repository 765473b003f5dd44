/*
 * Deletes a device's geofence by fence number through the DeleteGeofenceNew web method and returns
 * the reply as display text. deleteGeofenceNew performs the call and stores the raw reply.
 * returnStateStr then maps codes 1001, 1002, 2001 and 3001 to their geoFence_status resources and
 * returns other replies unchanged.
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

public class DeleteGeofenceNewDAL {
	private int deviceIDInt;
	private String resultStr;
	private String result;
	private Context contextCon;
	private Resources res;

	public void deleteGeofenceNew(Context context, int deviceIDInt, int fenceNo) {
		this.contextCon = context;
		// Only the reply is kept; the device ID and fence number exist only as call arguments.
		result = DeleteGeofenceNew(contextCon, deviceIDInt, fenceNo);
	}


	/**
	 * 删除报警区域
	 */
	private String DeleteGeofenceNew(Context context, int deviceID, int fenceNo) {
		WebService getPath = new WebService(context, "DeleteGeofenceNew");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		ServiceProList.add(new WebServiceProperty("DeviceID", deviceID));
		ServiceProList.add(new WebServiceProperty("FenceNo", fenceNo));
		getPath.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		String result = getPath.Get("DeleteGeofenceNewResult");
		// Logging comes after Get, so the request values are written only once the reply has come
		// back.
		Log.v("请求的数据","DeviceID"+deviceID+"--FenceNo"+fenceNo);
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
		} else
			resultStr = result;
		// The returned text, whether a resource string or the raw reply, is logged before it is
		// handed to the caller.
		Log.v("返回的数据",""+resultStr);
		return resultStr;
	}
}

/*
 * Asks the "GetDeviceCommandByNewAll" web service for a device's command data of a numeric type.
 * getGetDeviceCommandByNewAllDAL creates the ResolveData parser and keeps the raw reply. The two
 * return methods then parse that reply, so the fetch must come first or they will find resolveData
 * and resultStr null.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetDeviceCommandByNewAllDAL {
	private ResolveData resolveData;
	private String resultStr;

	public void getGetDeviceCommandByNewAllDAL(Context contextCon,
			int deviceid, int type) {
		resolveData = new ResolveData();
		String SoapMethodName = "GetDeviceCommandByNewAll";
		resultStr = getGetDeviceCommandByNewAll(contextCon, SoapMethodName,
				deviceid, type);
	}

	/**
	 * Unlike the 306D variant, Type is sent as an int. The request and the reply are both logged.
	 */
	private String getGetDeviceCommandByNewAll(Context context,
			String SoapMethodName, int deviceid, int type) {

		WebService webService = new WebService(context,
				"GetDeviceCommandByNewAll");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();

		wsProperty.add(new WebServiceProperty("deviceID", deviceid));
		wsProperty.add(new WebServiceProperty("Type", type));

		Log.i("GetDeviceCommandByNewAll", "deviceID=" + deviceid
				+ ",Type=" + type);
		webService.SetProperty(wsProperty);

		String result = webService.Get(SoapMethodName + "Result");
		Log.i("GetDeviceCommandByNewAll", "result=" + result);
		return result;
	}

	/**
	 * The reply is passed to the parser without checking for "Error".
	 */
	public int returnState() {
		int state = resolveData.returnState(resultStr);
		return state;
	}

	/**
	 * Despite its name, this method returns the value extracted from this class's
	 * GetDeviceCommandByNewAll reply.
	 */
	public String returnDeviceCommandBy306DInfo() {
		Log.v("返回的数据:", "" + resultStr);
		return resolveData.returnValue(resultStr);
	}

}

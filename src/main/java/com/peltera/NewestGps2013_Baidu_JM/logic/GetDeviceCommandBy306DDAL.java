/*
 * Asks the "GetDeviceCommandBy306D" web service for a device's command data of a given string
 * type. getDeviceCommandBy306DData makes the call, creates the ResolveData parser and keeps the
 * raw reply. returnState and returnDeviceCommandBy306DInfo both parse that saved reply, so they
 * must be called after the fetch.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetDeviceCommandBy306DDAL {

	private ResolveData resolveData;
	private String resultStr;

	public void getDeviceCommandBy306DData(Context context,int deviceId,String type){
		resolveData = new ResolveData();
		String SoapMethodName = "GetDeviceCommandBy306D";
		resultStr = getDeviceCommandBy306D(context,SoapMethodName,deviceId,type);
	}

	/**
	 * Type is sent as a string here.
	 */
	private String getDeviceCommandBy306D(Context context,String SoapMethodName,int deviceId,String type) {

		WebService webService = new WebService(context, "GetDeviceCommandBy306D");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();

		wsProperty.add(new WebServiceProperty("deviceID", deviceId));
		wsProperty.add(new WebServiceProperty("Type", type));

		webService.SetProperty(wsProperty);

		String result = webService.Get(SoapMethodName + "Result");
		// Log.i throws if result is null, so a null reply fails here rather than in the parser.
		Log.i("WebServiceObject", result);
		return  result;
	}
	/**
	 * The parser reads the status from the raw reply. The reply is not checked for "Error" first.
	 */
	public int returnState() {
		int state = resolveData
				.returnState(resultStr);
		return state;
	}

	/**
	 * Gives back the value part of the reply as extracted by ResolveData.returnValue.
	 */
	public String returnDeviceCommandBy306DInfo() {
		Log.v("返回的数据:", "" + resultStr);
		return resolveData
				.returnValue(resultStr);
	}




}

/*
 * Fetches one device's settings from the "GetDeviceSetting" web service, parses them into a
 * DeviceSettingModel and caches the raw reply in shared preferences. getGetDeviceSettingData must
 * run first because it sets up the parser and the preferences handle. The cache write happens
 * inside returnState, so the reply is saved only if the caller asks for the state.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetDeviceSettingDAL {
	private ResolveData resolveData;
	private String resultStr;
	private SharedPreferences globalvariablesp;
	// 获取设备设置
	public void getGetDeviceSettingData(Context context,int deviceID) {
		resolveData = new ResolveData();
		// Mode 0 is Context.MODE_PRIVATE. The preferences file is named "globalvariable".
		globalvariablesp=context.getSharedPreferences(
				"globalvariable", 0);
		String SoapMethodName = "GetDeviceSetting";
		resultStr = GetDeviceSetting(context,SoapMethodName,deviceID);
	}
	private String GetDeviceSetting(Context context,String SoapMethodName,int deviceID){
		WebService webService = new WebService(context, "GetDeviceSetting");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();

		wsProperty.add(new WebServiceProperty("DeviceID", deviceID));

		webService.SetProperty(wsProperty);
		Log.i("WebServiceObject", "DeviceID"+deviceID);
		String result = webService.Get(SoapMethodName + "Result");
		Log.i("WebServiceObject", ""+result);
		return result;
	}
	/**
	 * Returns 100 for an "Error" reply, and that reply is not cached. Any other reply is parsed
	 * for its status and saved under the key "GetDeviceSetting". commit() writes synchronously
	 * before the method returns.
	 */
	public int returnState() {
		int state;
		if(resultStr.equals("Error")){
			state=100;
			
    	}else{
			state= resolveData.returnState(resultStr);
			globalvariablesp.edit().putString("GetDeviceSetting", resultStr).commit();
		}
	
		return state;
	}

	/**
	 * Returns null when no reply is stored. Otherwise the object made with new is replaced by the
	 * model that ResolveData parses from the reply.
	 */
	public DeviceSettingModel returnDeviceSettingModel() {
		DeviceSettingModel deviceSettingModel  ;
		 Log.v("返回的数据:", ""+resultStr);	
		 if(resultStr!=null){
			 deviceSettingModel= new DeviceSettingModel();
				deviceSettingModel = resolveData.returnDeviceSettingModel(resultStr);
				 return deviceSettingModel;
		 }else{
			 return null;
		 }
	}
}

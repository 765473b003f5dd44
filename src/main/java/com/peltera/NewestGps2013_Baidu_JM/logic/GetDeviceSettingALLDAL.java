/*
 * Fetches every setting for one device from the "GetDeviceSettingALL" web service and parses it
 * into a DeviceSettingALLModel. getDeviceSettingALLDAL stores the raw reply and creates the
 * parser. returnState and returnDeviceSettingALLModel then read it, so they must be called after
 * the fetch.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetDeviceSettingALLDAL {
  private String resultStr;
  private ResolveData resolveData;
	public void getDeviceSettingALLDAL(Context context,int deviceID){
		resolveData = new ResolveData();
		String SoapMethodName = "GetDeviceSettingALL";		
		resultStr=GetDeviceSettingALL(context,SoapMethodName,deviceID);		
	}	
	private String GetDeviceSettingALL(Context context,String SoapMethodName,int deviceID){
		WebService webService = new WebService(context,
				"GetDeviceSettingALL");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();
		wsProperty.add(new WebServiceProperty("DeviceID", deviceID));				
		webService.SetProperty(wsProperty);
		Log.v("GetDeviceSettingALL","DeviceID="+deviceID);
		String result = webService.Get(SoapMethodName + "Result");
		Log.v("GetDeviceSettingALL","result="+result);
		return result;
	}	
	/**
	 * Returns 100 when the server replied "Error". Otherwise it returns the status code that
	 * ResolveData finds in the reply.
	 */
	public int returnState() {
		int state=100;
		if(resultStr.equals("Error")){
			
    	}else{
			 state= resolveData
						.returnState(resultStr);			
		} 
		
		return state;
	}

	/**
	 * Returns null only when no reply is stored. The model made with new is immediately replaced
	 * by the parsed one, so the parser's result is what the caller gets.
	 */
	public DeviceSettingALLModel returnDeviceSettingALLModel() {
	 DeviceSettingALLModel deviceSettingALLModel ; 
		   if(resultStr!=null){
			    deviceSettingALLModel= new DeviceSettingALLModel();   
				deviceSettingALLModel = resolveData.returnDeviceSettingALLModel(resultStr);			
				return deviceSettingALLModel;
			}else {
				return null;
			}

		
	}
}

/*
 * Polls the "GetResponse" web-service call with a command ID and turns the reply into a plain
 * string. getResponse stores the ID in deviceIDInt and the raw reply in result. returnStateStr
 * later reads result, so it only works after getResponse has run.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetResponseDAL {
	private Context contextCon;
	private String deviceIDInt;
	private Resources res; 
	private String result;
	private String resultStr; 
	
	/**
	 * 实例化对象并请求GetResponse方法
	 * @param context
	 * @param GetResponse
	 */
	public void getResponse(Context context, String GetResponse) {
		this.deviceIDInt = GetResponse;
		this.contextCon = context;
		// GetResponse reads the deviceIDInt field rather than its CommandID argument, so the field
		// has to be assigned on the line above before this call.
		result = GetResponse(contextCon, this.deviceIDInt);
	}
	
	/**
	 * 通过WebService请求GetResponse
	 * @param context
	 * @param CommandID
	 * @return
	 */
	private String GetResponse(Context context, String CommandID) {
		String resultStr = null;
		WebService webService = new WebService(context, "GetResponse");
		List<WebServiceProperty> paramList = new LinkedList<WebServiceProperty>();
		paramList.add(new WebServiceProperty("CommandID", deviceIDInt));
		Log.v("WebServiceObject", "请求参数：CommandID=" + deviceIDInt);
		webService.SetProperty(paramList);
		resultStr = webService.Get("GetResponseResult");
		Log.i("WebServiceObject", resultStr);
		return resultStr;
	}
	
	/**
	 * 返回服务器上传命令
	 * @param context
	 * @return
	 */
	public String returnStateStr(Context context)
	{
		Log.v("GetResponse", "请求返回=" + result);
		// After trimming, a reply of "anyType{}" becomes an empty string, so " anyType{} " gives
		// "". Every other reply, including "Error", is returned as received.
		if(result.trim().equals("anyType{}")) {
			resultStr = "";
		}else {
			resultStr = result;			
		}
		return resultStr;
	}
}

/*
 * Fetches the coordinates tied to one warning through the "GetWarnLatLng" web-service call and
 * hands the reply back untouched. getWarmLocationData must run before returnWarmLocationStr, which
 * only returns the stored text and parses nothing.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetWarmLocationDAL {
	private Context contextCon;
	private int exceptionIDInt;
	private String resultStr;

	/**
	 * 实例化对象获取位置信息
	 * @param context
	 * @param exceptionID
	 */
	public void getWarmLocationData(Context context, int exceptionID) {
		this.exceptionIDInt = exceptionID;
		this.contextCon = context;
		resultStr = getWarmLocationList(contextCon, this.exceptionIDInt);
	}

	/**
	 * 获取位置信息
	 * @param context
	 * @param exceptionID
	 * @return
	 */
	private String getWarmLocationList(Context context, int exceptionID) {
		String resultStr = null;
		WebService webService = new WebService(context, "GetWarnLatLng");
		List<WebServiceProperty> paramList = new LinkedList<WebServiceProperty>();
		paramList.add(new WebServiceProperty("ExceptionID", exceptionID));
		// The map type is fixed to "Baidu" rather than taken from the caller, unlike the tracking
		// request.
		paramList.add(new WebServiceProperty("MapType", "Baidu"));
		webService.SetProperty(paramList);
		resultStr = webService.Get("GetWarnLatLngResult");
		Log.i("getWarmLocationList", resultStr);
		return resultStr;
	}
	
	public String returnWarmLocationStr() {
		// Returns null if getWarmLocationData has not been called yet, since resultStr starts out
		// null.
		return resultStr;
	}
}

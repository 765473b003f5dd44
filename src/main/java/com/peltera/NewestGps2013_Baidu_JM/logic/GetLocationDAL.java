/*
 * Fetches one device's tracking data from the "GetTracking" web-service call and exposes the reply
 * as a status code and a parsed TrackingModel. getDeviceLocData must run first. It stores the
 * arguments, creates the ResolveData parser and keeps the raw reply in resultStr. returnState and
 * returnTrackingModel both read that stored reply later.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetLocationDAL
{
	private Context contextCon;
	private int DeviceId;
	private String TimeZone;
	private String MapType;
	private int state;
	private ResolveData resolveData;
	private TrackingModel trackingMod;
	private String resultStr;
	
	public void getDeviceLocData(Context context, int deviceID, String timeZone, String mapType)
	{
		this.DeviceId = deviceID;
		this.TimeZone = timeZone;
		this.MapType = mapType;
		this.contextCon = context;
		resolveData = new ResolveData();
		// The reply is cached here, so each later accessor works on the same string without
		// another network call.
		resultStr = getDeviceLoc(contextCon, DeviceId, TimeZone, MapType);
	}

	/**
	 * 获取设备位置数据
	 * @param context
	 * @param deviceID
	 * @param timeZone
	 * @param mapType
	 */
	private String getDeviceLoc(Context context, int deviceID, String timeZone,
			String mapType)
	{
		String resultStr = null;
		WebService webService = new WebService(context, "GetTracking");
		List<WebServiceProperty> paramList = new LinkedList<WebServiceProperty>();
		paramList.add(new WebServiceProperty("DeviceID", deviceID));
		paramList.add(new WebServiceProperty("TimeZone", timeZone));
		paramList.add(new WebServiceProperty("MapType", mapType));
		webService.SetProperty(paramList);
		Log.v("GetTracking", "DeviceID=" + deviceID);
		// Only the "GetTrackingResult" part of the reply is kept, and its raw text is logged for
		// checking what the parser received.
		resultStr = webService.Get("GetTrackingResult");
		Log.v("GetTracking", "GetTrackingResult=" + resultStr);
		return resultStr;
	}
	
	/**
	 * 返回状态码
	 * @return
	 */
	public int returnState()
	{
		int state=100;
		// A reply of exactly "Error" maps to status 100 without parsing; any other text is handed
		// to ResolveData, which supplies the code.
		if ( resultStr.equals("Error") )
		{
			state = 100;
		}
		else
		{
			state=resolveData.returnState(resultStr);
		}
		return state;
	}
	
	/**
	 * 返回设备位置数据
	 * @return
	 */
	public TrackingModel returnTrackingModel()
	{
		// Each call parses resultStr again and overwrites trackingMod.
		trackingMod = resolveData.returnTracking(resultStr);
		return trackingMod;
	}
}

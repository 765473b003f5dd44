/*
 * Fetches a device's latest vehicle status from the GetLastCarStatus web service operation and
 * keeps the raw reply. getVehicleConditionAnalysisData stores the device ID and time zone, creates
 * the parser and makes the request. returnState and returnVehicleConditionAnalysisModel both read
 * that one stored reply, so they must be called after it.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class VehicleConditionAnalysisDAL {
  private int DeviceIDInt; 
  private String TimeZoneStr;  
  private String resultStr;
  
  private int state;
  
  private Context contextCon;
  private ResolveData resolveData;
  private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
  public void getVehicleConditionAnalysisData(Context context, int deviceID, String TimeZone) {

		DeviceIDInt = deviceID;
		TimeZoneStr = TimeZone;
		
		contextCon = context;

		resolveData = new ResolveData();
		resultStr = getVehicleConditionAnalysis(contextCon, DeviceIDInt, TimeZoneStr);
  }
  
  private String getVehicleConditionAnalysis(Context context ,int DeviceIDInt,String TimeZoneStr) {
	    WebService sendData = new WebService(context, "GetLastCarStatus");
		List<WebServiceProperty> listData = new LinkedList<WebServiceProperty>();

        listData.add(new WebServiceProperty("DeviceID", DeviceIDInt));
        // The time zone string is forwarded under the property name TimeZones, with no parsing or
        // checking here.
        listData.add(new WebServiceProperty("TimeZones", TimeZoneStr));

		sendData.SetProperty(listData);

		// 返回数据

		String result = sendData.Get("GetLastCarStatusResult");

		return result;
	}
  
  /**
	 * 返回状态
	 * 
	 * @return 状态
	 */
	public int returnState() {
		// The literal Error reply maps to 100 without being parsed.
		if (resultStr.equals("Error")) {
			return 100;
		} else {
			return resolveData.returnState(resultStr);
		}

	}

	/**
	 * 返回信息
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysisModel() {

		// The stored reply is parsed anew on each call, and the result replaces the cached model
		// field.
		vehicleConditionAnalysisModel = resolveData.returnVehicleConditionAnalysis(resultStr);
		return vehicleConditionAnalysisModel;

	}

}

/*
 * Fetches a device's track history between two time strings from the GetDevicesHistory web
 * service. getDeviceData stores the arguments, builds the request and keeps the raw reply in
 * resultStr. returnState, returnDeviceHistoryList, returnLastLocID and returnLastDeviceUtcDateStr
 * each re-parse that string through the ResolveData instance created there, so getDeviceData must
 * be called first. Both the requested times and the full reply are written to the verbose log.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @category 操作数据层，封装了从webservice获取设备历史信息的操作。
 * 
 */
public class DeviceHistoryDAL {
	 private Context contextCon;
	 private int DeviceIDInt;
	 private String StartTimeStr;
	 private String EndTimeStr;
	 private String TimeZoneStr;
	 private int ShowLBSInt;
	 private String MapTypeStr;
	 private String resultStr;
	 private ResolveData resolveData;
	 private int state;
	 private ArrayList<DeviceHistoryModel> deviceHistoryList;
	 private int LastLocID;
	 private String LastDeviceUtcDate;
	 
	 /**
	  * Each call overwrites the stored arguments and reply, so one instance holds only the latest
	  * query.
	  */
	 public void getDeviceData(Context contextCon,int DeviceIDInt,String StartTimeStr,
											String EndTimeStr,String TimeZoneStr,int ShowLBSInt,
											String MapTypeStr){
		 this.DeviceIDInt = DeviceIDInt;
		 this.StartTimeStr = StartTimeStr;
		 this.EndTimeStr = EndTimeStr;
		 this.TimeZoneStr = TimeZoneStr;
		 this.ShowLBSInt = ShowLBSInt;
		 this.MapTypeStr = MapTypeStr;
		 this.contextCon=contextCon;
		 resolveData = new ResolveData();
		 resultStr=getDeviceHistoryList(this.contextCon, DeviceIDInt, StartTimeStr, EndTimeStr, TimeZoneStr, ShowLBSInt, MapTypeStr);
	 }
	 private String getDeviceHistoryList(Context contextCon,int DeviceIDInt,String StartTimeStr,
			 String EndTimeStr,String TimeZoneStr,int ShowLBSInt,
			 String MapTypeStr){
				WebService webService = new WebService(contextCon,"GetDevicesHistory");
				List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();
				propertyList.add(new WebServiceProperty("DeviceID", DeviceIDInt));
				propertyList.add(new WebServiceProperty("StartTime", StartTimeStr));
				propertyList.add(new WebServiceProperty("EndTime", EndTimeStr));
				propertyList.add(new WebServiceProperty("TimeZone", TimeZoneStr));
				propertyList.add(new WebServiceProperty("ShowLBS", ShowLBSInt));
				propertyList.add(new WebServiceProperty("MapType", MapTypeStr));
				// SelectCount is fixed at 200 for every request, whatever the time range.
				propertyList.add(new WebServiceProperty("SelectCount", 200));
				webService.SetProperty(propertyList);
				
				Log.v("GetDevicesHistory","startTimeStr="+StartTimeStr+",endTimeStr="+EndTimeStr);
				
				// The reply is returned as it is, including an "Error" reply, which returnState
				// later maps to 100.
				String result=webService.Get("GetDevicesHistoryResult");
				 
				Log.v("GetDevicesHistory","result="+result);
				return result;
	 }
 
	 public int returnState(){
		 // A reply of exactly "Error" gives state 100; any other reply gets its status from
		 // ResolveData.
		 if(resultStr.equals("Error")){
				state = 100;
		 }
		 else{
			state = resolveData.returnState(resultStr);
		 } 
		 return state;
	 }
	 public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(){
			deviceHistoryList = resolveData.returnDeviceHistoryList(resultStr);
			return deviceHistoryList;
	 }
	 /**
	  * This method and returnLastDeviceUtcDateStr each read one value, the last location id or the
	  * last UTC date, from the same stored reply, parsing it again on every call.
	  */
	 public int returnLastLocID(){
			LastLocID = resolveData.returnLastLocID(resultStr);
			return LastLocID;
	 }
	 public String returnLastDeviceUtcDateStr(){
			LastDeviceUtcDate = resolveData.returnLastDeviceUtcDate(resultStr);
			return LastDeviceUtcDate;
	 }
}

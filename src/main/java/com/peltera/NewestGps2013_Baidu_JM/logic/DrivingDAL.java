/*
 * Fetches one device's driving record for a given day from the web service and passes the raw
 * reply to ResolveData. getDrivingData must be called first, because it creates the parser and
 * stores the reply that returnState and returnDrivingModel later read. Beyond what the distance
 * request sends, the request also carries the map type.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DrivingDAL
{
	/**
	 * The request arguments are kept in fields but are read back only inside getDrivingData.
	 */
	private int state, IDInt;
	private String DayStr, TimeZoneStr, resultStr,MapTypeStr;
	private DrivingModel drivingModel;
	private Context contextCon;
	private ResolveData resolveData;
	
	/**
	 * 获得某辆车某天的驾驶情况的数据
	 * @param context 上下文
	 * @param deviceIDInt 设备ID
	 * @param dayStr 日期
	 * @param timeZoneStr 时区
	 * @param mapTypeStr 地图类型
	 */
	public void getDrivingData(Context context,int deviceIDInt,String dayStr, String timeZoneStr,String mapTypeStr){
		this.IDInt = deviceIDInt;
		this.DayStr = dayStr;
		this.TimeZoneStr = timeZoneStr;
		this.MapTypeStr = mapTypeStr;
		this.contextCon = context;
		resolveData = new ResolveData();

		resultStr = getDriving(this.contextCon, this.IDInt,this.DayStr,this.TimeZoneStr,this.MapTypeStr);
	}
	
	/**
	 * 向服务器发送请求驾驶状况列表
	 * @param context 上下文
	 * @param deviceIDInt 设备ID
	 * @param dayStr 日期
	 * @param timeZoneStr 时区
	 * @param mapTypeStr 地图类型
	 * @return 驾驶状况列表
	 */
	private String getDriving(Context context,int deviceIDInt,String dayStr, String timeZoneStr,String mapTypeStr){

		WebService mService = new WebService(context,"GetDriving");
		List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();
		// DeviceID, Day, TimeZones and MapType are sent as named properties. The reply comes from
		// the GetDrivingResult element.
		propertyList.add(new WebServiceProperty("DeviceID", deviceIDInt));
		propertyList.add(new WebServiceProperty("Day", dayStr));
	    propertyList.add(new WebServiceProperty("TimeZones", timeZoneStr));
	    propertyList.add(new WebServiceProperty("MapType", mapTypeStr));
	        
		mService.SetProperty(propertyList);
		resultStr = mService.Get("GetDrivingResult");
		
		return resultStr;
	}
	
	/**
	 * 返回某辆车某天的驾驶状况数据返回状态
	 * @return
	 */
	public int returnState(){
		
		// A reply of exactly "Error" becomes state 100; any other reply is handed to ResolveData
		// to extract its state.
		if(resultStr.equals("Error")){
			state = 100;
		}else{
			state = resolveData.returnState(resultStr);
		}
		return state;
	}
	
	/**
	 * 返回某辆车某天的驾驶状况数据
	 * @return
	 */
	public DrivingModel returnDrivingModel(){
		
		// Parses resultStr again on each call, so the model does not depend on returnState having
		// run.
		drivingModel = resolveData.returnDrivingModel(resultStr);

		return drivingModel;
	}
}

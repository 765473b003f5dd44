/*
 * Fetches one device's monthly average driving distance list from the web service and hands the
 * raw reply to ResolveData for parsing. getDistanceData must run first: it stores the arguments,
 * creates the parser and fills resultStr, and both returnState and returnDistanceModel read those
 * later.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DistanceDAL
{
	/**
	 * state and distanceModel hold only the value most recently produced by the two return
	 * methods.
	 */
	private int state, IDInt;
	private String MonthStr, TimeZoneStr, resultStr;
	private DistanceModel distanceModel;
	private Context contextCon;
	private ResolveData resolveData;
	
	/**
	 * 获得月均行驶距离数据
	 * @param context 上下文
	 * @param deviceIDInt 设备ID
	 * @param monthStr 月份
	 * @param timeZoneStr 时区
	 */
	public void getDistanceData(Context context,int deviceIDInt,String monthStr, String timeZoneStr){
		this.IDInt = deviceIDInt;
		this.MonthStr = monthStr;
		this.TimeZoneStr = timeZoneStr;
		this.contextCon = context;
		resolveData = new ResolveData();

		resultStr = getDistance(this.contextCon, this.IDInt,this.MonthStr,this.TimeZoneStr);
	}
	
	/**
	 * 向服务器发送请求月均行驶距离列表
	 * @param context 上下文
	 * @param deviceIDInt 设备ID
	 * @param monthStr 月份
	 * @param timeZoneStr 时区
	 * @return 月均行驶距离列表
	 */
	private String getDistance(Context context,int deviceIDInt,String monthStr, String timeZoneStr){

		WebService mService = new WebService(context,"GetMonthAvgDistanceList");
		List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();
		// The request carries three properties, DeviceID, Month and TimeZones. The reply is read
		// from the element named GetMonthAvgDistanceListResult.
		propertyList.add(new WebServiceProperty("DeviceID", deviceIDInt));
		propertyList.add(new WebServiceProperty("Month", monthStr));
	    propertyList.add(new WebServiceProperty("TimeZones", timeZoneStr));		
	        
		mService.SetProperty(propertyList);
		resultStr = mService.Get("GetMonthAvgDistanceListResult");
		
		return resultStr;
	}
	
	/**
	 * 月均行驶距离返回状态
	 * @return
	 */
	public int returnState(){
		
		// The literal reply "Error" maps to state 100 without any parsing; for any other reply,
		// ResolveData derives the state.
		if(resultStr.equals("Error")){
			state = 100;
		}else{
			state = resolveData.returnState(resultStr);
		}
		return state;
	}
	
	/**
	 * 返回月均行驶距离
	 * @return
	 */
	public DistanceModel returnDistanceModel(){
		
		// Parses the stored reply on every call, independently of whether returnState was called.
		distanceModel = resolveData.returnDistanceModel(resultStr);

		return distanceModel;
	}
}

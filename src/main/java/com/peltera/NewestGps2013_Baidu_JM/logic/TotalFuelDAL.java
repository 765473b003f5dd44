/*
 * Fetches a device's fuel-level data for one month from the remote "GetMonthFuelLvList" web method
 * and hands the raw reply to ResolveData for parsing. getTotalFuelData must be called first: it
 * creates resolveData and stores the reply in resultStr, and both readers depend on those fields.
 * Calling returnState or returnTotalFuelModel on a fresh instance finds them null.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 设备月度油量统计信息实现
 */
public class TotalFuelDAL {
	private int IDInt;							// 设备ID
	private String MonthStr;					// 读取月份
	private String TimeZoneStr;					// 时区
	private int state;							// 返回结果
	private Context contextCon;					// 应用程序内容

	private ResolveData resolveData;			// 请求结果解析
	private TotalFuelModel totalFuelModel;		// 油量统计数据
	private String resultStr;					// 请求结果
	
	/** 
	 * 获取油量统计信息
	 * @param deviceIDInt	设备ID
	 * @param monthStr		请求月份
	 * @param timezonesStr	时区
	 */
	public void getTotalFuelData(Context context,final int deviceIDInt,final String monthStr,final String timezonesStr) {		
		
		// The request values are kept in fields, then passed straight back into the private helper
		// in the same call.
		IDInt 			= deviceIDInt;
		MonthStr 		= monthStr;
		TimeZoneStr 	= timezonesStr;
		contextCon 		= context;
		
		// A new parser is created on each fetch, so state from an earlier fetch is not reused.
		resolveData 	= new ResolveData();
		resultStr 		= getTotalFuel(contextCon,IDInt,MonthStr,TimeZoneStr);
	}
	
	/** 获取油量统计信息 */
	private String getTotalFuel(Context context,int deviceIDInt,String monthStr,String timezonesStr){		
		// 提交的方法名称
		String methodName = "GetMonthFuelLvList";

		// 构造WebService对象
       	WebService ws = new WebService(context,methodName);

		// 提交参数列表
		List<WebServiceProperty> paraList = new LinkedList<WebServiceProperty>();
		// The month and time zone are sent as the caller's strings without any checking. The
		// server receives them under these exact property names.
		paraList.add(new WebServiceProperty("DeviceID", deviceIDInt));
		paraList.add(new WebServiceProperty("Month", monthStr));
		paraList.add(new WebServiceProperty("TimeZones", timezonesStr));

		// 设置属性
		ws.SetProperty(paraList);

		// 获取WebService返回结果
		String response = ws.Get("GetMonthFuelLvListResult");
	
		return response;
	}

	/** 返回请求状态 */
	public int returnState() {
		// A reply equal to "Error" is reported as state 100 without parsing. Any other reply is
		// handed to ResolveData to extract the state.
		if(resultStr.equals("Error")) {
			return 100;
		}
		else {
			return resolveData.returnState(resultStr);
		}
	}
	
	/** 返回油量统计数据 */
	public TotalFuelModel returnTotalFuelModel() {
		// The stored reply is parsed again on every call, and the result overwrites totalFuelModel
		// each time.
		totalFuelModel = resolveData.returnTotalModel(resultStr);
		return totalFuelModel;
	}
}

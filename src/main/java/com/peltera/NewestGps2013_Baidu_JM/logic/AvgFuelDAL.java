/*
 * Fetches a device's average fuel figures for one month from the GetMonthAvgFuelList web method,
 * passing a time zone string, and exposes the reply both as a status code and as an AvgFuelModel.
 * getMonthAvgFuelData performs the request and stores the raw reply together with a new
 * ResolveData. returnState and returnAvgFuelModel only read that stored reply, so they must be
 * called after it, in either order and as often as needed.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 平均油耗
 * 
 */
public class AvgFuelDAL {
	private String resultStr;
	private int state;
	private int IDInt;

	/**
	 * Month and time zone are sent exactly as given; this class does no formatting or checking of
	 * them.
	 */
	private String MonthStr;
	private String TimeZoneStr;

	private ResolveData resolveData;

	private Context contextCon;

	private AvgFuelModel avgFuelModel;

	public void getMonthAvgFuelData(Context context, int iDInt, String monthStr, String timeZoneStr) {
		IDInt = iDInt;
		MonthStr = monthStr;
		TimeZoneStr = timeZoneStr;
		contextCon = context;
		resolveData = new ResolveData();
		// Only the arguments passed on here reach the service; the copies in the fields are not
		// read again by the request.
		resultStr = getMonthAvgFuel(contextCon, IDInt, MonthStr, TimeZoneStr);
	}

	/**
	 * 获得月平均油耗
	 */
	private String getMonthAvgFuel(Context context, int DeviceID, String Month, String TimeZones) {
		WebService getMonthAvgFuel = new WebService(context,
				"GetMonthAvgFuelList");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		ServiceProList.add(new WebServiceProperty("DeviceID", DeviceID));
		ServiceProList.add(new WebServiceProperty("Month", Month));
		ServiceProList.add(new WebServiceProperty("TimeZones", TimeZones));
		getMonthAvgFuel.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		return getMonthAvgFuel.Get("GetMonthAvgFuelListResult");
	}

	/**
	 * 接收月平均油耗返回结果
	 * 
	 * @return
	 */
	public AvgFuelModel returnAvgFuelModel() {
		// Parses the stored reply on every call and overwrites avgFuelModel; the reply is parsed
		// even when it is the string Error, since only returnState tests for that.
		avgFuelModel = resolveData.returnAvgFuelModel(resultStr);
		return avgFuelModel;
	}

	public int returnState() {
		if (resultStr.equals("Error")) {// 连接失败
			return 100;
		} else {
			return resolveData.returnState(resultStr);
		}
	}
}

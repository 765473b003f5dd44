/*
 * Fetches one page of a device's fault records from the "GetFaultList" web service and parses them
 * into FaultModel objects. getFaultListData saves the request arguments, creates the parser and
 * stores the raw reply. returnState and returnFaultList both read that reply, so they work only
 * after the fetch.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFaultListDAL {
	private Context contextCon;
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;
	private String resultStr;
	private int state;
	private ArrayList<FaultModel> faultList;
	private ResolveData resolveData;

	public void getFaultListData(Context context, int IDInt, int pageNoInt,
			int pageCountInt, String timeZoneStr) {
		this.IDInt = IDInt;
		this.pageNoInt = pageNoInt;
		this.pageCountInt = pageCountInt;
		this.timeZoneStr = timeZoneStr;
		this.contextCon = context;
		String SoapMethodName = "GetFaultList";
		resolveData = new ResolveData();
		resultStr = getFaultList(contextCon, SoapMethodName, IDInt, pageNoInt,
				pageCountInt, timeZoneStr);
	}

	/**
	 * PageIndex and PageSize are passed straight through. TimeZones is sent as a string so the
	 * server can convert the fault times into the caller's time zone.
	 */
	private String getFaultList(Context context, String SoapMethodName,
			int IDInt, int pageNoInt, int pageCountInt, String timeZoneStr) {
		WebService webService = new WebService(context, "GetFaultList");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();

		wsProperty.add(new WebServiceProperty("DeviceID", IDInt));
		wsProperty.add(new WebServiceProperty("PageIndex", pageNoInt));
		wsProperty.add(new WebServiceProperty("PageSize", pageCountInt));
		wsProperty.add(new WebServiceProperty("TimeZones", timeZoneStr));

		webService.SetProperty(wsProperty);
		String result = webService.Get(SoapMethodName + "Result");
		return result;
	}

	/**
	 * Returns 100 for an "Error" reply. Otherwise it returns the status found in the reply by
	 * ResolveData.
	 */
	public int returnState() {
		int state = 0;
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * The reply is parsed without checking for "Error", so callers are expected to check
	 * returnState first. The parsed list is also kept in faultList.
	 */
	public ArrayList<FaultModel> returnFaultList() {
		faultList = resolveData.returnFaultList(resultStr);
		return faultList;
	}
}

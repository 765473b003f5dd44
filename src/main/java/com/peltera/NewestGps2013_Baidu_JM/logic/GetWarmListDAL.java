/*
 * Requests one page of warnings from the "GetWarnList" web-service call and exposes the reply as a
 * status code and a list of WarmListModel entries. getWarmListData runs first. It copies the
 * account ID, page number, page size, type and time zone into fields, builds the ResolveData
 * parser and stores the raw reply in resultStr. returnState and returnWarmList then both read that
 * one cached reply. They need no further network call and may be called in either order.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetWarmListDAL {
	private Context contextCon;
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private int typeIDInt;
	private String timeZoneStr;
	private ResolveData resolveData;
	private ArrayList<WarmListModel> warmList;
	private String resultStr;
	private int state;

	/**
	 * 实例化对象
	 * @param context
	 * @param ID
	 * @param PageNo
	 * @param PageCount
	 * @param TypeID
	 * @param timeZone
	 */
	public void getWarmListData(Context context, int ID, int PageNo,
			int PageCount, int TypeID, String timeZone) {
		this.IDInt = ID;
		this.pageNoInt = PageNo;
		this.pageCountInt = PageCount;
		this.typeIDInt = TypeID;
		this.timeZoneStr = timeZone;
		this.contextCon = context;
		resolveData = new ResolveData();
		// The fields are passed rather than the arguments; they hold the same values, assigned
		// just above.
		resultStr = getWarmList(contextCon, this.IDInt, this.pageNoInt,
				this.pageCountInt, this.typeIDInt, this.timeZoneStr);
	}

	/**
	 * 通过WebService请求预警列表
	 * @param context
	 * @param ID
	 * @param PageNo
	 * @param PageCount
	 * @param TypeID
	 * @param timeZone
	 * @return
	 */
	private String getWarmList(Context context, int ID, int PageNo,
			int PageCount, int TypeID, String timeZone) {
		String resultStr = null;
		WebService webService = new WebService(context, "GetWarnList");
		// LinkedList keeps insertion order, so parameters reach SetProperty as ID, PageNo,
		// PageCount, TypeID, TimeZones.
		List<WebServiceProperty> paramList = new LinkedList<WebServiceProperty>();
		paramList.add(new WebServiceProperty("ID", ID));
		Log.i("GetWarnList", ID + "");
		paramList.add(new WebServiceProperty("PageNo", PageNo));
		Log.i("GetWarnList", PageNo + "");
		paramList.add(new WebServiceProperty("PageCount", PageCount));
		Log.i("GetWarnList", PageCount + "");
		paramList.add(new WebServiceProperty("TypeID", TypeID));
		Log.i("GetWarnList", TypeID + "");
		// The time zone travels under the key "TimeZones", not "TimeZone" as in the tracking
		// request.
		paramList.add(new WebServiceProperty("TimeZones", timeZone));
		Log.i("GetWarnList", timeZone + "");
		webService.SetProperty(paramList);
		resultStr = webService.Get("GetWarnListResult");
		return resultStr;
	}

	/**
	 * 返回状态码
	 * @return
	 */
	public int returnState() {
		int state = 100;
		// "Error" gives status 100 without parsing; any other reply is decoded by ResolveData.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * 返回预警列表
	 * @return
	 */
	public ArrayList<WarmListModel> returnWarmList() {
		// Each call parses resultStr again and overwrites warmList.
		warmList = resolveData.returnWarmList(resultStr);
		return warmList;
	}
}

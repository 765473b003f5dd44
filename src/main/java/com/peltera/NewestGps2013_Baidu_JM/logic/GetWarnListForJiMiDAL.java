/*
 * Requests a page of warnings from the "GetWarnListForJiMi" web-service call and parses the reply
 * into JiMiWarmListModel entries. It follows the same order as the plain warning list.
 * getGetWarnListForJiMiData copies its arguments, builds ResolveData and caches the raw reply in
 * resultStr. After that, returnState and returnJiMiWarmList read that cached text. The request
 * carries the same five parameters as GetWarnList plus ProcessType.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.JiMiWarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetWarnListForJiMiDAL
{
	private Context contextCon;
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private int typeIDInt;
	private String timeZoneStr;
	private ResolveData resolveData;
	private ArrayList<JiMiWarmListModel> jimiwarmList;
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
	 * @param processType
	 */
	public void getGetWarnListForJiMiData(Context context, int ID, int PageNo,
			int PageCount, int TypeID, String timeZone, int processType) {
		this.IDInt = ID;
		this.pageNoInt = PageNo;
		this.pageCountInt = PageCount;
		this.typeIDInt = TypeID;
		this.timeZoneStr = timeZone;
		this.contextCon = context;
		resolveData = new ResolveData();
		// processType is passed straight through rather than stored, so it is the only request
		// argument without a matching field.
		resultStr = GetWarnListForJiMi(contextCon, this.IDInt, this.pageNoInt,
				this.pageCountInt, this.typeIDInt, this.timeZoneStr,
				processType);
	}

	/**
	 * 通过WebService请求GetWarnListForJiMi
	 * @param context
	 * @param ID
	 * @param PageNo
	 * @param PageCount
	 * @param TypeID
	 * @param timeZone
	 * @param processType
	 * @return
	 */
	private String GetWarnListForJiMi(Context context, int ID, int PageNo,
			int PageCount, int TypeID, String timeZone, int processType) {
		String resultStr = null;
		WebService webService = new WebService(context, "GetWarnListForJiMi");
		List<WebServiceProperty> paramList = new LinkedList<WebServiceProperty>();
		// Parameters are added in a fixed order, each followed by a log line under the
		// "GetWarnList" tag, so these entries mix with the plain warning list's output in the log.
		paramList.add(new WebServiceProperty("ID", ID));
		Log.i("GetWarnList", ID + "");
		paramList.add(new WebServiceProperty("PageNo", PageNo));
		Log.i("GetWarnList", PageNo + "");
		paramList.add(new WebServiceProperty("PageCount", PageCount));
		Log.i("GetWarnList", PageCount + "");
		paramList.add(new WebServiceProperty("TypeID", TypeID));
		Log.i("GetWarnList", TypeID + "");
		// As in GetWarnList, the time zone key is the plural "TimeZones".
		paramList.add(new WebServiceProperty("TimeZones", timeZone));
		Log.i("GetWarnList", timeZone + "");
		// ProcessType is what sets this request apart from GetWarnList; it is sent as an int.
		paramList.add(new WebServiceProperty("ProcessType", processType));
		Log.i("GetWarnList", processType + "");
		webService.SetProperty(paramList);
		resultStr = webService.Get("GetWarnListForJiMiResult");
		return resultStr;
	}

	/**
	 * 返回状态码
	 * @return
	 */
	public int returnState() {
		int state = 100;
		// "Error" gives status 100; any other reply is decoded by ResolveData.returnState.
		if (resultStr.equals("Error")) {
			state = 100;
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}

	/**
	 * 获取JiMi警告数据
	 * @return
	 */
	public ArrayList<JiMiWarmListModel> returnJiMiWarmList() {
		// Each call parses resultStr again and overwrites jimiwarmList.
		jimiwarmList = resolveData.returnJiMiWarmList(resultStr);
		return jimiwarmList;
	}
}

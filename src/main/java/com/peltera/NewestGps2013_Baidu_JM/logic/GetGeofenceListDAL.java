/*
 * Fetches the list of geofences for one device from the "GetGeofenceList" web service for a given
 * map type and parses them into GeofenceModel objects. getGetGeofenceList creates the parser and
 * stores the raw reply. returnState and returnGeofenceModelList both parse that stored reply, so
 * the fetch has to run before either of them.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetGeofenceListDAL {
	private int TypeIDInt;
	private int IDInt;
	private Context contextCon;
	private String resultStr;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private boolean isAllB;
	private int state;
	private ResolveData resolveData;

	public void getGetGeofenceList(Context context, int IDInt,String mapType) {
		this.IDInt = IDInt;
		this.contextCon = context;

		resolveData = new ResolveData();
		String SoapMethodName = "GetGeofenceList";

		resultStr = GetGeofenceList(contextCon, SoapMethodName, IDInt,mapType);
	}

	/**
	 * mapType is sent as passed, so fence coordinates come back in whichever map's coordinate
	 * system the caller names.
	 */
	private String GetGeofenceList(Context context, String SoapMethodName,
			int IDInt,String mapType) {
		WebService webService = new WebService(context,
				"GetGeofenceList");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();

		wsProperty.add(new WebServiceProperty("DeviceID", IDInt));
		wsProperty.add(new WebServiceProperty("mapType", mapType));

		webService.SetProperty(wsProperty);
		Log.i("GetGeofenceList", "DeviceID="+IDInt+",mapType="+mapType);
		String result = webService.Get(SoapMethodName + "Result");
		Log.i("GetGeofenceList", "请求结果="+result);
		return result;
	}

	/**
	 * Starts at 100 and keeps it when the reply is "Error". Otherwise it uses the status that
	 * ResolveData reads from the reply.
	 */
	public int returnState() {
		int state = 100;
		if (resultStr.equals("Error")) {
		} else {
			state = resolveData.returnState(resultStr);
		}
		return state;
	}


	/**
	 * The empty list is replaced by the parser's result, so what the caller gets back depends
	 * entirely on returnGeofenceModelList. The reply is not checked for "Error" here.
	 */
	public ArrayList<GeofenceModel> returnGeofenceModelList() {
		ArrayList<GeofenceModel> deviceList = new ArrayList<GeofenceModel>();
		deviceList = resolveData.returnGeofenceModelList(resultStr);
		return deviceList;
	}
}

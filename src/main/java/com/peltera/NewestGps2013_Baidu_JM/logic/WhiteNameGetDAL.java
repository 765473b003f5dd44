/*
 * Requests one device's whitelist from the "WhiteNameGet" web service and interprets the reply.
 * getWhiteNameGetDAL must run first: it stores the context and device ID, creates the ResolveData
 * parser and keeps the raw reply in result. returnState and returnWhiteNameGetModel both read that
 * stored reply, and result and resolveData stay null until that first call.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.model.WhiteNameGetModel;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class WhiteNameGetDAL {
	private Context contextCon;
	private int DeviceID;
	
	private ResolveData resolveData;
	private WhiteNameGetModel whiteNameGetModel;
	
	private Resources res;
	private String resultStr;	
	
	private String result;
	
	public void getWhiteNameGetDAL(Context context, int DeviceID) {
		this.contextCon = context;
		this.DeviceID = DeviceID;
						
		resolveData = new ResolveData();
		result = WhiteNameGetDAL(contextCon, this.DeviceID);
	}
	
	private String WhiteNameGetDAL(Context contextCon, int DeviceID) {
		WebService WS = new WebService(contextCon, "WhiteNameGet");
		List<WebServiceProperty> propertys = new LinkedList<WebServiceProperty>();
		// The device ID is the only parameter of this request.
		propertys.add(new WebServiceProperty("devivceID", DeviceID));
		Log.i("WhiteNameGet", "请求参数：devivceID="+DeviceID);		
		
		WS.SetProperty(propertys);
		
		String result = WS.Get("WhiteNameGetResult");
		Log.v("WhiteNameGet", "result=" + result);
		return result;
	}
	
	public int returnState() {
		int State = 0;
		// A literal "Error" reply maps to state 100 without parsing, so "Error" gives 100; any
		// other reply is handed to ResolveData.returnState.
		if (result.equals("Error")) {
			State = 100;
		} else {
			State = resolveData.returnState(result);
		}
		return State;
	}
	
	public WhiteNameGetModel returnWhiteNameGetModel() {
		whiteNameGetModel = resolveData.returnWhiteNameGetModel(result);
		return whiteNameGetModel;
	}
	
}

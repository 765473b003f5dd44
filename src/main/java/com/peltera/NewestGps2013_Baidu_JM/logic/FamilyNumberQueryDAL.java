/*
 * Asks the web service for the family numbers stored for one device and maps the known reply codes
 * to localized texts. familyNumberQuery sends the request and keeps the reply in result;
 * returnStateStr must come after it, since it reads that field.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class FamilyNumberQueryDAL
{
	private Context contextCon;
	private int deviceIDInt;
	private String result, resultStr;
	private Resources res;//建立Resources来关联资源文件
	
	/**
	 *  查询亲情号码
	 * @param context 上下文
	 * @param deviceIDInt 设备id
	 */
	public void familyNumberQuery(Context context,int deviceIDInt){
		this.deviceIDInt = deviceIDInt;
		this.contextCon = context;
		// result is set both inside FamilyNumberQuery and here, with the same reply.
		result = FamilyNumberQuery(this.contextCon, this.deviceIDInt);
	}
	
	/**
	 *  查询亲情号码
	 * @param context 上下文
	 * @param deviceIDInt 设备id
	 */
	private String FamilyNumberQuery(Context context,int deviceIDInt){

		WebService mService = new WebService(context,"FamilyNumberQuery");
		List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();
		// deviceID is the only property sent. The reply is read from the FamilyNumberQueryResult
		// element.
		propertyList.add(new WebServiceProperty("deviceID", deviceIDInt));
		
		Log.i("FamilyNumberQuery", "请求参数：deviceIDInt=" + this.deviceIDInt);

		mService.SetProperty(propertyList);
		result = mService.Get("FamilyNumberQueryResult");
		
		return result;
	}
	
	/**
	 *  查询亲情号码返回状态
	 * @param context 上下文
	 * 
	 */
	public String returnStateStr(Context context){
		// Resources come from the Context given here, which may differ from contextCon.
		res = context.getResources();//取得资源对象	
		
		// Only 1001, 1002 and 2001 are translated, using the geofence status strings; any other
		// reply, such as the number data itself, is returned as received.
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr = result;
		}
		Log.i("FamilyNumberQuery", "请求返回=" + result + "," + resultStr);
		return resultStr;
	}
}

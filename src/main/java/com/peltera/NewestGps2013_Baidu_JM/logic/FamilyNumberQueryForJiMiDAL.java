/*
 * Queries family numbers for one device through the FamilyNumberQueryForJiMi service operation;
 * apart from the operation and result element names, the flow matches the plain family number
 * query. familyNumberQueryForJiMi must run before returnStateStr, because only it fills the result
 * field.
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

public class FamilyNumberQueryForJiMiDAL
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
	public void familyNumberQueryForJiMi(Context context,int deviceIDInt){
		this.deviceIDInt = deviceIDInt;
		this.contextCon = context;
		// The private method stores result as well, so this assignment repeats the same reply.
		result = FamilyNumberQueryForJiMi(this.contextCon, this.deviceIDInt);
	}
	
	/**
	 *  查询亲情号码
	 * @param context 上下文
	 * @param deviceIDInt 设备id
	 */
	private String FamilyNumberQueryForJiMi(Context context,int deviceIDInt){

		WebService mService = new WebService(context,"FamilyNumberQueryForJiMi");
		List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();
		// Only deviceID is sent. The answer is taken from the FamilyNumberQueryForJiMiResult
		// element.
		propertyList.add(new WebServiceProperty("deviceID", deviceIDInt));
		
		Log.i("FamilyNumberQueryForJiMi", "请求参数：deviceIDInt=" + this.deviceIDInt);

		mService.SetProperty(propertyList);
		result = mService.Get("FamilyNumberQueryForJiMiResult");
		
		return result;
	}
	
	/**
	 *  查询亲情号码返回状态
	 * @param context 上下文
	 * 
	 */
	public String returnStateStr(Context context){
		// The Context passed here, not the stored contextCon, supplies the string resources.
		res = context.getResources();//取得资源对象	
		
		// Replies 1001, 1002 and 2001 become the matching geofence status texts; every other reply
		// passes through unchanged, e.g. a returned number list is shown as is.
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr = result;
		}
		Log.i("FamilyNumberQueryForJiMi", "请求返回=" + result + "," + resultStr);
		return resultStr;
	}
}

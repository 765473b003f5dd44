/*
 * Sends two family numbers for a device to the web service to be set, and turns the reply code
 * into a display string. familyNumberSet performs the request and stores the reply in result;
 * returnStateStr reads that field, so it has to be called afterwards. The numbers are sent as
 * Number1 and Number2 together with deviceID.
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

public class FamilyNumberSetDAL
{
	private Context contextCon;
	private int deviceIDInt;
	private String numberStr1, numberStr2, numberStr3, numberStr4, result, resultStr;
	/**
	 * res is fetched from the Context given to returnStateStr.
	 */
	private Resources res;//建立Resources来关联资源文件
	
	/**
	 *  设置亲情号码
	 * @param context 上下文
	 * @param deviceIDInt 设备id
	 * @param numberStr1 亲情号码1
	 * @param numberStr2 亲情号码2
	 */
	public void familyNumberSet(Context context,int deviceIDInt,String numberStr1,String numberStr2){
		this.deviceIDInt = deviceIDInt;
		this.numberStr1 = numberStr1;
		this.numberStr2 = numberStr2;
		this.contextCon = context;
		// FamilyNumberSet already writes result; this line stores the same reply again.
		result = FamilyNumberSet(this.contextCon, this.deviceIDInt, this.numberStr1, this.numberStr2);
	}

	/**
	 *  设置亲情号码
	 * @param context 上下文
	 * @param deviceIDInt 设备id
	 * @param numberStr1 亲情号码1
	 * @param numberStr2 亲情号码2
	 */
	private String FamilyNumberSet(Context context,int deviceIDInt,String numberStr1,String numberStr2){

		WebService mService = new WebService(context,"FamilyNumberSet");
		List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();
		// Three properties, deviceID, Number1 and Number2, are sent to FamilyNumberSet. The reply
		// is read from the FamilyNumberSetResult element.
		propertyList.add(new WebServiceProperty("deviceID", deviceIDInt));
		propertyList.add(new WebServiceProperty("Number1", numberStr1));
	    propertyList.add(new WebServiceProperty("Number2", numberStr2));
	    Log.i("FamilyNumberSet", "请求参数：deviceID=" + deviceIDInt + ",Number1=" + numberStr1 + ",Number2=" +numberStr2);
		mService.SetProperty(propertyList);
		result = mService.Get("FamilyNumberSetResult");
		
		return result;
	}
	
	/**
	 *  设置亲情号码返回状态
	 * @param context 上下文
	 * 
	 */
	public String returnStateStr(Context context){
		res = context.getResources();//取得资源对象	
		
		// The three known codes map to localized geofence status texts; any other reply is
		// returned exactly as the service sent it. Example: "1002" gives geoFence_status_1002,
		// while "1" stays "1".
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr = result;
		}
		Log.i("FamilyNumberSet", "请求返回=" + result + resultStr);
		return resultStr;
	}
}

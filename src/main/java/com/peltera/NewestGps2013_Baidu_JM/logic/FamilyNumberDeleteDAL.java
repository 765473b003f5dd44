/*
 * Sends a request to the web service to delete a device's family numbers, then turns the service's
 * reply code into a display string. familyNumberDelete must be called before returnStateStr,
 * because it fills result, which returnStateStr reads. The two numbers travel as Number1 and
 * Number2 next to deviceID.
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

public class FamilyNumberDeleteDAL
{
	private Context contextCon;
	private int deviceIDInt;
	private String numberStr1, numberStr2, numberStr3, numberStr4, result, resultStr;
	/**
	 * res is taken from the Context given to returnStateStr, not from the one stored in
	 * contextCon.
	 */
	private Resources res;//建立Resources来关联资源文件
	
	/**
	 *  删除亲情号码
	 * @param context 上下文
	 * @param deviceIDInt 设备id
	 * @param numberStr1 亲情号码1
	 * @param numberStr2 亲情号码2
	 */
	public void familyNumberDelete(Context context,int deviceIDInt,String numberStr1,String numberStr2){
		this.deviceIDInt = deviceIDInt;
		this.numberStr1 = numberStr1;
		this.numberStr2 = numberStr2;
		this.contextCon = context;
		// The private method also assigns result itself; this assignment stores the same value
		// again.
		result = FamilyNumberDelete(this.contextCon, this.deviceIDInt, this.numberStr1, this.numberStr2);
	}
	
	/**
	 *  删除亲情号码
	 * @param context 上下文
	 * @param deviceIDInt 设备id
	 * @param numberStr1 亲情号码1
	 * @param numberStr2 亲情号码2
	 */
	private String FamilyNumberDelete(Context context,int deviceIDInt,String numberStr1,String numberStr2){

		WebService mService = new WebService(context,"FamilyNumberDelete");
		List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();
		// The property names are case-sensitive strings as written; the reply comes from the
		// FamilyNumberDeleteResult element.
		propertyList.add(new WebServiceProperty("deviceID", deviceIDInt));
		propertyList.add(new WebServiceProperty("Number1", numberStr1));
	    propertyList.add(new WebServiceProperty("Number2", numberStr2));
	    Log.i("FamilyNumberDelete", "请求参数：deviceID=" + deviceIDInt + ",Number11=" + numberStr1 + ",Number22=" + numberStr2);
		mService.SetProperty(propertyList);
		result = mService.Get("FamilyNumberDeleteResult");
		
		return result;
	}
	
	/**
	 *  删除亲情号码返回状态
	 * @param context 上下文
	 * @return 返回状态
	 */
	public String returnStateStr(Context context){
		res = context.getResources();//取得资源对象	
		
		// Codes 1001, 1002 and 2001 are replaced by localized texts reused from the geofence
		// string resources. Any other reply is returned unchanged; for example, "2001" yields the
		// text of geoFence_status_2001, while "0" comes back as "0".
		if(result.equals("1001")){
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002);			
		}else if(result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else{
			resultStr = result;
		}
		Log.i("FamilyNumberDelete", "请求返回=" + result + resultStr);
		return resultStr;
	}
}

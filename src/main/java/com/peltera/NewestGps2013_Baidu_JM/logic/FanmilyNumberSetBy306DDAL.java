/*
 * Sends one packed "paramer" string for a device to the "FamilyNumberSetBy306D" web service and
 * turns the reply code into a message for the user. familyNumberSetBy306DData saves the context
 * and the raw reply. returnState then uses both, so it works only after that call has finished.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class FanmilyNumberSetBy306DDAL {
	private ResolveData resolveData;
	private String resultStr;
	/**
	 * Saved by familyNumberSetBy306DData so that returnState can resolve string resources without
	 * a context argument.
	 */
	private Context mContext; 
	private Resources res;
	private String resultString;

	/**
	 * The call runs synchronously on the calling thread and overwrites resultStr each time.
	 */
	public void familyNumberSetBy306DData(Context context,int deviceID, String paramer){
		mContext=context;
		resolveData = new ResolveData();
		String SoapMethodName = "FamilyNumberSetBy306D";
		resultStr = familyNumberSetBy306D(context,SoapMethodName,deviceID,
				paramer);
	}
	private String familyNumberSetBy306D(Context context,String SoapMethodName,
										 int deviceID, String paramer) {
		WebService webService = new WebService(context,
				"FamilyNumberSetBy306D");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();

		wsProperty.add(new WebServiceProperty("deviceID", deviceID));
		wsProperty.add(new WebServiceProperty("paramer", paramer));

		webService.SetProperty(wsProperty);

		String result = webService.Get(SoapMethodName + "Result");

		Log.i("WebServiceObject", "deviceID"+deviceID+"paramer"+paramer);
		Log.i("WebServiceObject", "result"+result);
		return  result;
	}
	/**
	 * A reply of 1001, 1002 or 2001 becomes the matching geoFence_status string. Any other reply
	 * is returned as received, and a null reply here is not handled.
	 */
	public String returnState() {
		res = mContext.getResources();
		Log.i("WebServiceObject", "resultStr"+resultStr);
		if(resultStr.equals("1001")){
			resultString = res
					.getString(R.string.geoFence_status_1001);
		}else if(resultStr.equals("1002")){
			resultString = res
					.getString(R.string.geoFence_status_1002);
		}else if(resultStr.equals("2001")){
			resultString = res
					.getString(R.string.geoFence_status_2001);
		}else{
			resultString=resultStr;
		}
		
		return resultString;
	}

}

/*
 * Sends a device ID plus three name/number pairs to the "FamilyNumberSetForJiMi" web service and
 * turns the server's reply code into a message for the user. familyNumberSetForJiMi makes the call
 * and keeps the raw reply in result. returnStateStr then maps that reply to text, so
 * familyNumberSetForJiMi must run first.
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

// 设置亲情号码
public class FamilyNumberSetForJiMiDAL {

	private Context contextCon;
	/**
	 * Raw reply from the most recent familyNumberSetForJiMi call; returnStateStr reads it and
	 * expects it to be non-null.
	 */
	private String result;
	private int deviceIDInt;
	private String numberStr1;
	private String numberStr2;
	private String numberStr3;
	private String numberStr4;
	private String resultStr;
	private Resources res;

	public void familyNumberSetForJiMi(Context context, int deviceIDInt,
			String numberStr1, String numberStr2, String numberStr3,
			String numberStr4, String namestr1, String namestr2) {
		this.contextCon = context;
		String SoapMethodName = "FamilyNumberSetForJiMi";
		result = FamilyNumberSetForJiMi(contextCon, SoapMethodName,
				deviceIDInt, numberStr1, numberStr2, numberStr3, numberStr4,
				namestr1, namestr2);
	}

	/**
	 * Parameters go to the server in the order they are passed, so numberStr1 becomes Name1,
	 * numberStr2 becomes Number1, numberStr3 becomes Name2, numberStr4 becomes Number2, namestr1
	 * becomes Name3 and namestr2 becomes Number3.
	 */
	private String FamilyNumberSetForJiMi(Context context, String SoapMethodName,
			int deviceIDInt, String numberStr1, String numberStr2,
			String numberStr3, String numberStr4, String namestr1, String namestr2) {
		WebService webService = new WebService(context,
				"FamilyNumberSetForJiMi");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();

		wsProperty.add(new WebServiceProperty("deviceID", deviceIDInt));
		wsProperty.add(new WebServiceProperty("Name1", numberStr1));
		wsProperty.add(new WebServiceProperty("Number1", numberStr2));
		wsProperty.add(new WebServiceProperty("Name2", numberStr3));
		wsProperty.add(new WebServiceProperty("Number2", numberStr4));
		wsProperty.add(new WebServiceProperty("Name3", namestr1));
		wsProperty.add(new WebServiceProperty("Number3", namestr2));

		Log.i("FamilyNumberSetForJiMi", "请求参数：" + "deviceId=" + deviceIDInt
				+ ",name1=" + numberStr1 + ",number1=" + numberStr2 + ",name2="
				+ numberStr3 + ",number2=" + numberStr4 + ",name3=" + namestr1 + ",number3=" + namestr2);

		webService.SetProperty(wsProperty);
		// The value is read from the response property named after the method with "Result"
		// appended, here "FamilyNumberSetForJiMiResult".
		String result = webService.Get(SoapMethodName + "Result");
		return result;
	}

	/**
	 * The codes 1001, 1002 and 2001 are mapped to the shared geoFence_status strings. Any other
	 * reply, such as a free-text server message, is returned unchanged.
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();

		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else {
			resultStr = result;
		}

		Log.i("FamilyNumberSetForJiMi", "请求返回=" + result + "  "
				+ resultStr);

		return resultStr;
	}

}

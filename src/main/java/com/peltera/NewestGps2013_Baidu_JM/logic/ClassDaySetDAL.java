/*
 * Sends a device's timed-upload schedule to the ClassDaySet web method and turns the reply into a
 * message for display. classDaySet takes a device ID, a ClassStatus int and twenty-four string
 * parameters, builds the property list in a fixed order and stores the raw reply. returnStateStr
 * must be called afterwards with a Context to map that reply through string resources. The reply
 * is handled as a plain status code string, without a ResolveData parser.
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

/**
 * 自定义分時段上傳
 * 
 */
public class ClassDaySetDAL {
	private String result;
	private Context contextCon;

	private int deviceIDInt;

	private String resultStr;

	private Resources res;

	/**
	 * Each call performs the request immediately and overwrites result; the twenty-four strings
	 * are forwarded by position, so param1 becomes Param1 and so on up to param24.
	 */
	public void classDaySet(Context context, int deviceIDInt, int classStatus, String param1, String param2,
			String param3, String param4, String param5, String param6, String param7, String param8, String param9,
			String param10, String param11, String param12, String param13, String param14, String param15,
			String param16, String param17, String param18, String param19, String param20, String param21,
			String param22, String param23, String param24) {
		this.contextCon = context;
		result = ClassDaySet(contextCon, deviceIDInt, classStatus, param1, param2, param3, param4, param5, param6,
				param7, param8, param9, param10, param11, param12, param13, param14, param15, param16, param17, param18,
				param19, param20, param21, param22, param23, param24);
	}

	/**
	 * 分时段上传
	 * @return
	 */
	private String ClassDaySet(Context context, int deviceIDInt, int classStatus, String param1, String param2,
			String param3, String param4, String param5, String param6, String param7, String param8, String param9,
			String param10, String param11, String param12, String param13, String param14, String param15,
			String param16, String param17, String param18, String param19, String param20, String param21,
			String param22, String param23, String param24) {

		// Properties are added in a fixed order: deviceID, ClassStatus, then Param1 through
		// Param24. Null or empty strings are passed along untouched, since this class neither
		// validates nor defaults any of them.
		WebService classDayset = new WebService(context, "ClassDaySet");
		List<WebServiceProperty> serviceProperty = new LinkedList<WebServiceProperty>();
		serviceProperty.add(new WebServiceProperty("deviceID", deviceIDInt));
		serviceProperty.add(new WebServiceProperty("ClassStatus", classStatus));
		serviceProperty.add(new WebServiceProperty("Param1", param1));
		serviceProperty.add(new WebServiceProperty("Param2", param2));
		serviceProperty.add(new WebServiceProperty("Param3", param3));

		serviceProperty.add(new WebServiceProperty("Param4", param4));
		serviceProperty.add(new WebServiceProperty("Param5", param5));
		serviceProperty.add(new WebServiceProperty("Param6", param6));
		serviceProperty.add(new WebServiceProperty("Param7", param7));
		serviceProperty.add(new WebServiceProperty("Param8", param8));
		serviceProperty.add(new WebServiceProperty("Param9", param9));
		serviceProperty.add(new WebServiceProperty("Param10", param10));
		serviceProperty.add(new WebServiceProperty("Param11", param11));
		serviceProperty.add(new WebServiceProperty("Param12", param12));
		serviceProperty.add(new WebServiceProperty("Param13", param13));
		serviceProperty.add(new WebServiceProperty("Param14", param14));
		serviceProperty.add(new WebServiceProperty("Param15", param15));
		serviceProperty.add(new WebServiceProperty("Param16", param16));
		serviceProperty.add(new WebServiceProperty("Param17", param17));
		serviceProperty.add(new WebServiceProperty("Param18", param18));
		serviceProperty.add(new WebServiceProperty("Param19", param19));
		serviceProperty.add(new WebServiceProperty("Param20", param20));
		serviceProperty.add(new WebServiceProperty("Param21", param21));
		serviceProperty.add(new WebServiceProperty("Param22", param22));
		serviceProperty.add(new WebServiceProperty("Param23", param23));
		serviceProperty.add(new WebServiceProperty("Param24", param24));

		// Writes every request value under the ClassDaySet log tag before sending, so the full
		// schedule can be inspected in logcat.
		Log.i("ClassDaySet", "请求参数：deviceIDInt=" + deviceIDInt + ",ClassStatus=" + classStatus + ",Param1=" + param1
				+ ",Param2=" + param2 + ",Param3=" + param3 + ",Param4=" + param4 + ",Param5=" + param5 + ",Param6="
				+ param6 + ",Param7=" + param7 + ",Param8=" + param8 + ",Param9=" + param9 + ",Param10=" + param10
				+ ",Param11=" + param11 + ",Param12=" + param12 + ",Param13=" + param13 + ",Param14=" + param14
				+ ",Param15=" + param15 + ",Param16=" + param16 + ",Param17=" + param17 + ",Param18=" + param18
				+ ",Param19=" + param19 + ",Param20=" + param20 + ",Param21=" + param21 + ",Param22=" + param22
				+ ",Param23=" + param23 + ",Param1=" + param24);

		// SetProperty receives the complete list before Get is called, and Get is what returns the
		// ClassDaySetResult reply.
		classDayset.SetProperty(serviceProperty);
		return classDayset.Get("ClassDaySetResult");
	}

	/**
	 * Maps three known codes to localized strings: for example, a reply of 1002 yields the text of
	 * R.string.geoFence_status_1002. Any other reply, including an empty string or Error, is
	 * returned unchanged, so callers get either a resource message or the raw reply. The chosen
	 * text is also stored in resultStr and logged together with the code.
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Comparisons are exact string matches, so a reply with extra whitespace falls through to
		// the raw-reply branch.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		Log.i("ClassDaySet", "请求返回=" + result + "," + resultStr);
		return resultStr;
	}
}

/*
 * Sends up to fifteen name and number pairs for one device to the "WhiteNameSetForJiMi" web
 * service and turns the service's reply into readable text. The public whiteNameSetForJiMi stores
 * the context and calls the private method of the same name, which builds the request and keeps
 * the raw reply in result. returnStateStr then reads that stored reply, so it must be called after
 * whiteNameSetForJiMi, since result is null until then.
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

public class WhiteNameSetForJiMiDAL {
	/**
	 * Context kept from the last whiteNameSetForJiMi call; returnStateStr uses its own context
	 * argument instead.
	 */
	private Context contextCon;

	/**
	 * res and resultStr only cache the values of the most recent returnStateStr call.
	 */
	private Resources res;
	private String resultStr;	
	
	/**
	 * Raw reply from the last request; each call to whiteNameSetForJiMi replaces it.
	 */
	private String result;
	
	/**
	 * Passes the device ID and all thirty name and number strings through unchanged and in order,
	 * then stores the reply; nothing is returned, so the outcome is read with returnStateStr.
	 */
	public void whiteNameSetForJiMi(Context contextCon, int deviceID, String Name1, String Number1,
			  String Name2, String Number2, 
			  String Name3, String Number3, 
			  String Name4, String Number4, 
			  String Name5, String Number5, 
			  String Name6, String Number6, 
			  String Name7, String Number7, 
			  String Name8, String Number8, 
			  String Name9, String Number9, 
			  String Name10, String Number10, 
			  String Name11, String Number11,
			  String Name12, String Number12,
			  String Name13, String Number13,
			  String Name14, String Number14,
			  String Name15, String Number15) {
		this.contextCon = contextCon;
		
		result = WhiteNameSetForJiMi(this.contextCon, deviceID, Name1, Number1,
				                                              Name2, Number2, 
				                                              Name3, Number3, 
				                                              Name4, Number4, 
				                                              Name5, Number5, 
				                                              Name6, Number6, 
				                                              Name7, Number7, 
				                                              Name8, Number8, 
				                                              Name9, Number9, 
				                                              Name10, Number10, 
				                                              Name11, Number11,
				                                              Name12, Number12,
				                                              Name13, Number13,
				                                              Name14, Number14,
				                                              Name15, Number15);
	}
	
	/**
	 * Builds one property per argument and performs the request, returning the service's raw reply
	 * string. The pairs are sent exactly as supplied, with no checks on null or empty values.
	 */
	private String WhiteNameSetForJiMi(Context contextCon, int deviceID, String Name1, String Number1,
			                                              String Name2, String Number2, 
			                                              String Name3, String Number3, 
			                                              String Name4, String Number4, 
			                                              String Name5, String Number5, 
			                                              String Name6, String Number6, 
			                                              String Name7, String Number7, 
			                                              String Name8, String Number8, 
			                                              String Name9, String Number9, 
			                                              String Name10, String Number10, 
			                                              String Name11, String Number11,
			                                              String Name12, String Number12,
			                                              String Name13, String Number13,
			                                              String Name14, String Number14,
			                                              String Name15, String Number15) {
		
		WebService WS = new WebService(contextCon, "WhiteNameSetForJiMi");
		List<WebServiceProperty> propertys = new LinkedList<WebServiceProperty>();
		// deviceID goes first, followed by Name1, Number1 through Name15, Number15, giving 31
		// properties in all; the order of the adds is the order of the list handed to SetProperty.
		propertys.add(new WebServiceProperty("deviceID", deviceID));
		propertys.add(new WebServiceProperty("Name1", Name1));
		propertys.add(new WebServiceProperty("Number1", Number1));
		propertys.add(new WebServiceProperty("Name2", Name2));
		propertys.add(new WebServiceProperty("Number2", Number2));
		propertys.add(new WebServiceProperty("Name3", Name3));
		propertys.add(new WebServiceProperty("Number3", Number3));
		propertys.add(new WebServiceProperty("Name4", Name4));
		propertys.add(new WebServiceProperty("Number4", Number4));
		propertys.add(new WebServiceProperty("Name5", Name5));
		propertys.add(new WebServiceProperty("Number5", Number5));
		propertys.add(new WebServiceProperty("Name6", Name6));
		propertys.add(new WebServiceProperty("Number6", Number6));
		propertys.add(new WebServiceProperty("Name7", Name7));
		propertys.add(new WebServiceProperty("Number7", Number7));
		propertys.add(new WebServiceProperty("Name8", Name8));
		propertys.add(new WebServiceProperty("Number8", Number8));
		propertys.add(new WebServiceProperty("Name9", Name9));
		propertys.add(new WebServiceProperty("Number9", Number9));
		propertys.add(new WebServiceProperty("Name10", Name10));
		propertys.add(new WebServiceProperty("Number10", Number10));
		propertys.add(new WebServiceProperty("Name11", Name11));
		propertys.add(new WebServiceProperty("Number11", Number11));
		propertys.add(new WebServiceProperty("Name12", Name12));
		propertys.add(new WebServiceProperty("Number12", Number12));
		propertys.add(new WebServiceProperty("Name13", Name13));
		propertys.add(new WebServiceProperty("Number13", Number13));
		propertys.add(new WebServiceProperty("Name14", Name14));
		propertys.add(new WebServiceProperty("Number14", Number14));
		propertys.add(new WebServiceProperty("Name15", Name15));
		propertys.add(new WebServiceProperty("Number15", Number15));
		
		// Only the device ID and the first three pairs are logged; the other twelve pairs are sent
		// but not shown in the log.
		Log.v("WhiteNameSetForJiMi", "请求参数：deviceId="+deviceID+",name1="+Name1+",number1="+Number1+",name2="+Name2+",number2="+Number2
				                     +",name3="+Name3+",number3="+Number3);
		
		WS.SetProperty(propertys);
		
		// The reply is looked up by the name "WhiteNameSetForJiMiResult", and whatever WS.Get
		// returns becomes result.
		String result = WS.Get("WhiteNameSetForJiMiResult");
		Log.v("WhiteNameSetForJiMi返回的数据", "result:" + result);
		return result;
	}
	
	/**
	 * Maps the stored reply to display text: the codes "1001", "1002" and "2001" become the
	 * matching geoFence_status strings from the given context's resources, and any other reply is
	 * returned unchanged. For example "2001" yields the text of R.string.geoFence_status_2001,
	 * while "0" comes back as "0".
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Comparison is exact string equality, so a reply with spaces or other characters around
		// the code falls through to the raw-text case.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			// Unknown replies are shown as they are, not replaced by a generic message.
			resultStr = result;
		}
		// Logs both the raw code and the text chosen for it.
		Log.i("WhiteNameSetForJiMi", "请求返回="+result
									+"  " + resultStr);
		return resultStr;
	}
	
}

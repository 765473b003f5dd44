/*
 * Asks the "GetDownloadLink" web service for the app download information, with fixed values for
 * the type, map and client parameters. getDownloadLink stores the raw reply, which returnState and
 * returnMessage then read, so it must be called first. returnState uses ResolveData to get the
 * status code, and returnMessage reads the "Message" field straight from the JSON reply.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDownloadLinkDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;

	public void getDownloadLink(Context context) {
		this.contextCon = context;
		String SoapMethodName = "GetDownloadLink";
		result = Updata(contextCon, SoapMethodName);
		// The parser is created after the request, but returnState only needs it later, so the
		// order is not a problem.
		resolveData = new ResolveData();
	}
	private String Updata(Context context, String SoapMethodName) {
		WebService webService = new WebService(context,
				"GetDownloadLink");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();

		// type 1, mapType "baidu" and client 2 are fixed values that select which download link
		// the server returns.
		wsProperty.add(new WebServiceProperty("type", 1));
		wsProperty.add(new WebServiceProperty("mapType", "baidu"));
		wsProperty.add(new WebServiceProperty("client", 2));

		webService.SetProperty(wsProperty);
		String result = webService.Get(SoapMethodName + "Result");

		return result;
	}

	/**
	 * Returns 100 when the reply is "Error". Otherwise it returns the status that ResolveData
	 * finds in the reply.
	 */
	public int returnState() {
		int strGeton = 0;
		if (result.equals("Error")) {
			strGeton = 100;
		} else {
			strGeton = resolveData.returnState(result);
		}
		Log.v("GetDownloadLinkResult", strGeton+"");
		return strGeton;
	}
	
	/**
	 * Returns an empty string when the reply is not valid JSON or has no "Message" key, because
	 * the JSONException is caught and only printed.
	 */
	public String returnMessage() {
		String messagetype = "";
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			messagetype  = jsonObject.getString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
   
		Log.i("state", "messagetype="+messagetype);
		return messagetype;
	}
}

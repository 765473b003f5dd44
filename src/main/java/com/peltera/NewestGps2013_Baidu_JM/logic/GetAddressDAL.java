/*
 * Asks the "GetAddressByLatlng" web service for a street address for a latitude/longitude pair in
 * a given language, using Baidu map coordinates. getAddressData runs the call and stores the
 * cleaned text, and returnAddress returns it afterwards. Error replies become an empty string, and
 * full-width characters in a real address are changed to their ASCII forms.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetAddressDAL {
	private Context contextCon;
	private String LatStr;
	private String LngStr;
	private String LanguageStr;
	private String resultStr;

	public void getAddressData(Context context, String latStr, String lngStr,
		 String languageStr) {
		LatStr = latStr;
		LngStr = lngStr;
		LanguageStr = languageStr;
		this.contextCon = context;
		String SoapMethodName = "GetAddressByLatlng";
		resultStr = getAddress(contextCon, SoapMethodName, LatStr, LngStr,
				LanguageStr);
	}

	private String getAddress(Context context, String SoapMethodName,
			String LatStr, String LngStr,String LanguageStr) {
		String attribute = "";

		WebService webService = new WebService(context,
				"GetAddressByLatlng");
		List<WebServiceProperty> wsProperty = new LinkedList<WebServiceProperty>();

		wsProperty.add(new WebServiceProperty("Lat", LatStr));
		wsProperty.add(new WebServiceProperty("Lng", LngStr));
		// The map type is fixed, so the coordinates passed in are treated as Baidu coordinates.
		wsProperty.add(new WebServiceProperty("MapType", "Baidu"));
		wsProperty.add(new WebServiceProperty("Language", LanguageStr));

		webService.SetProperty(wsProperty);
		String result = webService.Get(SoapMethodName + "Result");
		// "Error" and "anyType{}" (an empty SOAP value) both mean there is no address and are
		// turned into an empty string.
		if(result.equals("Error")){
			result="";
		}else if(result.equals("anyType{}")){
			result="";
		}else{
			// full-width characters to half-width
			char[] c = result.toCharArray();
			for (int i = 0; i < c.length; i++) {               
	    	// 12288 is the full-width ideographic space, and it becomes a normal space (32).
	    	if (c[i] == 12288) {                                
	    	c[i] = (char) 32;                               
	    	continue;   
	    	} if (c[i] > 65280 && c[i] < 65375) 
	    	c[i] = (char) (c[i] - 65248);
	    	}   
	    	result = new String(c);
		}
		
	   
	    	attribute = result;
		  
		return attribute;
	}
	
	/**
	 * Returns null if getAddressData has not been called yet.
	 */
	public String returnAddress() {
		return resultStr;
	}
}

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
 * Sends the 24 GpsClassDaySet parameters for one device, then maps the reply code to a localized
 * message.
 */
public class GpsClassDaySetDAL
{
	private Context contextCon;
	private Resources res; 
	private String resultStr; 
	private String result;
	
	/**
	 * 实例化对象进行GpsClassDaySet方法
	 * @param context
	 * @param deviceID
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param param4
	 * @param param5
	 * @param param6
	 * @param param7
	 * @param param8
	 * @param param9
	 * @param param10
	 * @param param11
	 * @param param12
	 * @param param13
	 * @param param14
	 * @param param15
	 * @param param16
	 * @param param17
	 * @param param18
	 * @param param19
	 * @param param20
	 * @param param21
	 * @param param22
	 * @param param23
	 * @param param24
	 */
	public void gpsClassDaySet(Context context,int deviceID,String param1,String param2,String param3,
						String param4,String param5,String param6,String param7,String param8,
						String param9,String param10,String param11,String param12,String param13,
						String param14,String param15,String param16,String param17,String param18,
						String param19,String param20,String param21,String param22,String param23,
						String param24)
	{
		this.contextCon = context;		
		// The raw reply is stored in result; returnStateStr must be called after this, or
		// result.equals throws on null.
		result=GpsClassDaySet(contextCon,deviceID,param1,param2,param3,
				param4,param5,param6,param7,param8,
				param9,param10,param11,param12,param13,
				param14,param15,param16,param17,param18,
				param19,param20,param21,param22,param23,
				param24);
	}
	
	/**
	 * 通过WebService请求方法
	 * @param context
	 * @param deviceID
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param param4
	 * @param param5
	 * @param param6
	 * @param param7
	 * @param param8
	 * @param param9
	 * @param param10
	 * @param param11
	 * @param param12
	 * @param param13
	 * @param param14
	 * @param param15
	 * @param param16
	 * @param param17
	 * @param param18
	 * @param param19
	 * @param param20
	 * @param param21
	 * @param param22
	 * @param param23
	 * @param param24
	 * @return
	 */
	private String GpsClassDaySet(Context context,int deviceID,String param1,String param2,String param3,
			String param4,String param5,String param6,String param7,String param8,
			String param9,String param10,String param11,String param12,String param13,
			String param14,String param15,String param16,String param17,String param18,
			String param19,String param20,String param21,String param22,String param23,
			String param24)
	{
		WebService webService = new WebService(context, "GpsClassDaySet");
		List<WebServiceProperty> paramList = new LinkedList<WebServiceProperty>();
		// The device key is lowercase "deviceID" and the others are Param1 to Param24, so they
		// must match the service's parameter names exactly.
		paramList.add(new WebServiceProperty("deviceID", deviceID));
		paramList.add(new WebServiceProperty("Param1", param1));
		paramList.add(new WebServiceProperty("Param2", param2));
		paramList.add(new WebServiceProperty("Param3", param3));
		paramList.add(new WebServiceProperty("Param4", param4));
		paramList.add(new WebServiceProperty("Param5", param5));
		paramList.add(new WebServiceProperty("Param6", param6));
		paramList.add(new WebServiceProperty("Param7", param7));
		paramList.add(new WebServiceProperty("Param8", param8));
		paramList.add(new WebServiceProperty("Param9", param9));
		paramList.add(new WebServiceProperty("Param10", param10));
		paramList.add(new WebServiceProperty("Param11", param11));
		paramList.add(new WebServiceProperty("Param12", param12));
		paramList.add(new WebServiceProperty("Param13", param13));
		paramList.add(new WebServiceProperty("Param14", param14));
		paramList.add(new WebServiceProperty("Param15", param15));
		paramList.add(new WebServiceProperty("Param16", param16));
		paramList.add(new WebServiceProperty("Param17", param17));
		paramList.add(new WebServiceProperty("Param18", param18));
		paramList.add(new WebServiceProperty("Param19", param19));
		paramList.add(new WebServiceProperty("Param20", param20));
		paramList.add(new WebServiceProperty("Param21", param21));
		paramList.add(new WebServiceProperty("Param22", param22));
		paramList.add(new WebServiceProperty("Param23", param23));
		paramList.add(new WebServiceProperty("Param24", param24));
		// Every parameter value goes to the info log in one line; the label says deviceIDInt but
		// the value logged is deviceID.
		Log.i("GpsClassDaySet","请求参数：deviceIDInt="+deviceID+
				",Param1="+param1+
				",Param2="+param2+
				",Param3="+param3+
				",Param4="+param4+
				",Param5="+param5+
				",Param6="+param6+
				",Param7="+param7+
				",Param8="+param8+
				",Param9="+param9+
				",Param10="+param10+
				",Param11="+param11+
				",Param12="+param12+
				",Param13="+param13+
				",Param14="+param14+
				",Param15="+param15+
				",Param16="+param16+
				",Param17="+param17+
				",Param18="+param18+
				",Param19="+param19+
				",Param20="+param20+
				",Param21="+param21+
				",Param22="+param22+
				",Param23="+param23+
				",Param24="+param24);
		webService.SetProperty(paramList);
		String resultStr = webService.Get("GpsClassDaySetResult");
		return resultStr;
	}
	
	/**
	 * 返回返回信息提示
	 * @param context
	 * @return
	 */
	public String returnStateStr(Context context)
	{
		// Resources are read from the context passed to this method, not the one stored by
		// gpsClassDaySet.
		res=context.getResources();		
		// Only the codes 1001, 1002 and 2001 have messages, and they reuse the geoFence_status
		// strings. Any other reply, including an empty one, is returned unchanged.
		if (result.equals("1001"))
		{
			resultStr = res.getString(R.string.geoFence_status_1001);
		}
		else if (result.equals("1002"))
		{
			resultStr = res.getString(R.string.geoFence_status_1002);
		}
		else if (result.equals("2001"))
		{
			resultStr = res.getString(R.string.geoFence_status_2001);
		}
		else
		{
			resultStr = result;
		}
		Log.i("GpsClassDaySet", "请求返回=" + result+","+resultStr);
		return resultStr;
	}
	
}

/*
 * Switches a device's defense mode on or off through the DefenseMode web method and turns the
 * reply into display text. getDefenseModeData translates the text flag ON or OFF into the numeric
 * type sent to the service and stores the reply. returnStateStr then maps known codes to string
 * resources and needs that stored reply to exist.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DefenseModeDAL {
	private String result;//请求结果
	private int state;
	private String resultStr;

	private ResolveData resolveData;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;

	private Context contextCon;
	private Resources res;

	public void getDefenseModeData(Context context,int deviceID,String type){
		this.contextCon = context;		
		resolveData=new ResolveData();
		// Only ON and OFF trigger a request, matched exactly: ON sends type 0 and OFF sends type
		// 1. Any other value, such as on in lower case, sends nothing and leaves result as it was.
		if(type.equals("ON"))
			result = DefenseMode(contextCon,deviceID,0);
		else if(type.equals("OFF"))
			result = DefenseMode(contextCon,deviceID,1);
	}

	/**
	 * 设置设防模式
	 * @param deviceID
	 * @param type 开关 0開啟，1關閉
	 */
	private String DefenseMode(Context context,int deviceID,int type) {
		WebService waybillList = new WebService(context, "DefenseMode");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		ServiceProList.add(new WebServiceProperty("deviceID", deviceID));
		ServiceProList.add(new WebServiceProperty("type", type));
		waybillList.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		// The log labels type as Switch; the value is the same 0 or 1 that goes to the service.
		Log.i("DefenseMode", "请求参数:DeviceID=" + deviceID + ",Switch=" + type);
		return waybillList.Get("DefenseModeResult");
	}
	/**
	 * Known codes 1001, 1002 and 2001 become the matching geoFence_status strings, and any other
	 * reply is returned exactly as received. The raw code and the chosen text are logged together
	 * before returning.
	 */
	public String returnStateStr(Context context){
		res=context.getResources();
		if(result.equals("1001")){
			resultStr=res.getString(R.string.geoFence_status_1001);
		}
		else if(result.equals("1002")){
			resultStr=res.getString(R.string.geoFence_status_1002);
		}
		else if(result.equals("2001")){
			resultStr=res.getString(R.string.geoFence_status_2001);
		}
		else
			resultStr=result;
		Log.i("VibrationSet", "请求返回="+result+","+resultStr);
		return resultStr;
	}
}

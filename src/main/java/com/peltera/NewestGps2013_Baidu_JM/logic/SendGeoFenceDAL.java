/*
 * Sends a geofence for one device to the remote "SendGeofence" web method, as a centre latitude
 * and longitude plus a radius, and maps the reply code to a display message. sendGeoFence stores
 * the request values and the raw reply in fields. returnStateStr then reads the reply, so it must
 * be called after a send; otherwise result is null and equals fails. A later send overwrites the
 * previous reply.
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
 * 功能：地理围栏请求实现	
 */
public class SendGeoFenceDAL {
	private Context contextCon;					// 应用程序内容,此处用于WebService的访问

	/**
	 * These four fields keep a copy of the last request's values; the private helper receives them
	 * back as arguments in the same call.
	 */
	private int deviceIDInt;					// 设备ID
	private String latStr;						// 纬度(当前界面指定)
	private String lngStr;						// 经度(当前界面指定)
	private int radiusInt;						// 半径(当前界面指定)
	
	private String result;						// 每次访问之后的返回结果

	private Resources res;			// 资源
	private String resultStr;			// 发送结果和分析后命令结果
	
	/**
	 * 实现地理围栏的发送
	 * @param context		应用程序内容,此处用于WebService的访问
	 * @param deviceIDInt	当前设备ID
	 * @param latStr		纬度(当前界面指定)
	 * @param lngStr		经度(当前界面指定)
	 * @param radiusInt		半径(当前界面指定)
	 */
	public void sendGeoFence(Context context,int deviceIDInt,String latStr,String lngStr,int radiusInt) {		
		this.deviceIDInt 			= deviceIDInt;
		this.latStr 				= latStr;
		this.lngStr 				= lngStr;
		this.radiusInt 				= radiusInt;
		contextCon 					= context;
		// The reply replaces any earlier one, so each instance describes only its most recent
		// send.
		result 						= SendGeoFence(contextCon,this.deviceIDInt,this.latStr,this.lngStr,this.radiusInt);
	}
	/* 发送地理围栏 */
	private String SendGeoFence(Context context,int deviceIDInt,String latStr,String lngStr,int radiusInt){		
		// 提交的方法名称
		String methodName = "SendGeofence";

		// 构造WebService对象
		WebService ws = new WebService(context, methodName);

		// 提交参数列表
		List<WebServiceProperty> paraList = new LinkedList<WebServiceProperty>();
		// Latitude and longitude go to the server as the caller's strings without parsing, while
		// DeviceID and Radius go as integers. The names must match the remote method's parameters.
		paraList.add(new WebServiceProperty("DeviceID", deviceIDInt));
		paraList.add(new WebServiceProperty("Lat", latStr));
		paraList.add(new WebServiceProperty("Lng", lngStr));
		paraList.add(new WebServiceProperty("Radius", radiusInt));
		Log.i("SendGeofence", "传入的参数：deviceIDInt="+deviceIDInt+",latStr="+latStr+",lngStr="+lngStr+",radiusInt="+radiusInt);

		// 设置属性
		ws.SetProperty(paraList);

		// 获取WebService返回结果
		String response = ws.Get("SendGeofenceResult");
		// The raw reply is logged before any interpretation, so codes that returnStateStr passes
		// through unchanged can still be traced in the log.
		Log.i("SendGeofence", "返回的结果："+response);
		return response;
	}

	/**
	 * 返回发送状态信息
	 */
	public String returnStateStr(Context context) {
		res 		= context.getResources();
		// 发送数据失败
		if(result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		}
		// 不能识别您的设备
		else if(result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		}
		// 命令已被发送
		else if(result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		}
		// 您的设备不支持Geofence指令
		else if(result.equals("3001")) {
			resultStr = res.getString(R.string.geoFence_status_3001);
		}
		else {
			// Unrecognized replies are returned as they are, so the caller cannot tell a
			// translated message from a raw server string by type alone.
			resultStr = result;
		}
		return resultStr;
	}
}

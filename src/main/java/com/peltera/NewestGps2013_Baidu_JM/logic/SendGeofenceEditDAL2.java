/*
 * Edits an existing geofence through the remote "SendGeofenceEdit2" web method. It sends the same
 * fields as the plain edit request plus an alarmModel value, then maps the reply code to a display
 * message. sendGeofenceEdit2 must run before returnStateStr, because it fills result, which the
 * mapping reads; on a fresh instance result is null and equals fails. Each send replaces the
 * stored reply.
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
 * 额外下发alarmModel参数。
 */
public class SendGeofenceEditDAL2 {
	private Context contextCon;					// 应用程序内容,此处用于WebService的访问

	private int deviceIDInt;					// 设备ID
	private String latStr;						// 纬度(当前界面指定)
	private String lngStr;						// 经度(当前界面指定)
	private int radiusInt;						// 半径(当前界面指定)

	private String result;						// 每次访问之后的返回结果

	private Resources res;			// 资源
	private String resultStr;			// 发送结果和分析后命令结果

	/**
	 * 实现地理围栏的编辑
	 * @param context		应用程序内容,此处用于WebService的访问
	 * @param deviceIDInt	当前设备ID
	 * @param GeofenceID		地理围栏ID
	 * @param FenceName		围栏名称
	 * @param latStr		纬度(当前界面指定)
	 * @param lngStr		经度(当前界面指定)
	 * @param radiusInt		半径(当前界面指定)
	 * @param alarmType		报警类型
	 * @param mapType		地图类型
	 * @param alarmModel		上传模式
	 */
	public void sendGeofenceEdit2(Context context,int deviceIDInt,int GeofenceID,String FenceName,String latStr,String lngStr,int radiusInt,String alarmType,String mapType,String alarmModel) {		
		contextCon 					= context;
		// Only the latest reply is kept; an earlier one is lost once a second edit is sent.
		result 						= SendGeofenceEdit(contextCon,deviceIDInt,GeofenceID,FenceName,latStr,lngStr,radiusInt,alarmType,mapType,alarmModel);
	}
	/* 发送地理围栏编辑请求 */
	private String SendGeofenceEdit(Context context,int deviceIDInt,int GeofenceID,String FenceName,String latStr,String lngStr,int radiusInt,String alarmType,String mapType,String alarmModel){		
		// 提交的方法名称
		String methodName = "SendGeofenceEdit2";

		// 构造WebService对象
		WebService ws = new WebService(context, methodName);

		// 提交参数列表
		List<WebServiceProperty> paraList = new LinkedList<WebServiceProperty>();
		// The server receives nine properties, with alarmModel appended last. The names must match
		// the remote method's parameters exactly, and mixed casing such as "alarmType" and
		// "MapType" is sent as written.
		paraList.add(new WebServiceProperty("DeviceID", deviceIDInt));
		paraList.add(new WebServiceProperty("GeofenceID", GeofenceID));
		paraList.add(new WebServiceProperty("FenceName", FenceName));
		paraList.add(new WebServiceProperty("Lat", latStr));
		paraList.add(new WebServiceProperty("Lng", lngStr));
		paraList.add(new WebServiceProperty("Radius", radiusInt));
		paraList.add(new WebServiceProperty("alarmType", alarmType));
		paraList.add(new WebServiceProperty("MapType", mapType));
		paraList.add(new WebServiceProperty("alarmModel", alarmModel));
		Log.v("SendGeofenceEdit2","传入的参数：deviceIDInt="+deviceIDInt+",GeofenceID="+GeofenceID+",FenceName="+FenceName+",latStr="+latStr+",lngStr="+lngStr+",radiusInt="+radiusInt+",alarmType="+alarmType+",maptype="+mapType+",alarmModel="+alarmModel);

		// 设置属性
		ws.SetProperty(paraList);

		// 获取WebService返回结果
		String response = ws.Get("SendGeofenceEdit2Result");
		// The raw reply is logged before mapping, so replies passed through unchanged can still be
		// traced.
		Log.i("SendGeofenceEdit2", "返回的结果："+response);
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
		else if(result.contains("1000")) {
			resultStr = "1000";
		}
		else {
			// All remaining replies, including unknown codes and empty strings, reach the caller
			// unchanged.
			resultStr = result;
		}
		return resultStr;
	}
}

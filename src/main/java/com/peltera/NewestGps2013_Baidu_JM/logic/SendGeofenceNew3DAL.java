/*
 * Creates a new geofence through the remote "SendGeofenceNew3" web method. It sends the same
 * fields as the New2 request plus an alarmModel value, with the map type fixed to "baidu", and
 * maps the reply code to a message. sendGeofenceNew3 fills result, which returnStateStr reads, so
 * it has to be called first; on a fresh instance equals is called on null. A later send overwrites
 * the stored reply.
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
public class SendGeofenceNew3DAL {
	private Context contextCon;					// 应用程序内容,此处用于WebService的访问

	private int deviceIDInt;					// 设备ID
	private String latStr;						// 纬度(当前界面指定)
	private String lngStr;						// 经度(当前界面指定)
	private int radiusInt;						// 半径(当前界面指定)
	
	private String result;						// 每次访问之后的返回结果

	private Resources res;			// 资源
	private String resultStr;			// 发送结果和分析后命令结果
	
	/**
	 * 实现地理围栏的添加
	 * @param context		应用程序内容,此处用于WebService的访问
	 * @param deviceIDInt	当前设备ID
	 * @param FenceName		围栏名称
	 * @param latStr		纬度(当前界面指定)
	 * @param lngStr		经度(当前界面指定)
	 * @param radiusInt		半径(当前界面指定)
	 * @param alarmType		报警类型
	 * @param alarmModel	上传模式
	 */
	public void sendGeofenceNew3(Context context,int deviceIDInt,String FenceName,String latStr,String lngStr,int radiusInt,String alarmType,String alarmModel) {		
		contextCon 					= context;
		// Only the most recent reply is kept on this instance.
		result 						= SendGeofenceNew(contextCon,deviceIDInt,FenceName,latStr,lngStr,radiusInt,alarmType,alarmModel);
	}
	/* 发送新建地理围栏请求 */
	private String SendGeofenceNew(Context context,int deviceIDInt,String FenceName,String latStr,String lngStr,int radiusInt,String alarmType,String alarmModel){		
		// 提交的方法名称
		String methodName = "SendGeofenceNew3";

		// 构造WebService对象
		WebService ws = new WebService(context, methodName);

		// 提交参数列表
		List<WebServiceProperty> paraList = new LinkedList<WebServiceProperty>();
		// Eight properties are sent: alarmModel comes after alarmType, and the fixed MapType comes
		// last. The names must match the remote method's parameters exactly.
		paraList.add(new WebServiceProperty("DeviceID", deviceIDInt));
		paraList.add(new WebServiceProperty("FenceName", FenceName));
		paraList.add(new WebServiceProperty("Lat", latStr));
		paraList.add(new WebServiceProperty("Lng", lngStr));
		paraList.add(new WebServiceProperty("Radius", radiusInt));
		paraList.add(new WebServiceProperty("alarmType", alarmType));
		paraList.add(new WebServiceProperty("alarmModel", alarmModel));
		// Every fence created here is tagged "baidu"; callers have no way to choose another map
		// type.
		paraList.add(new WebServiceProperty("MapType", "baidu"));
		Log.i("SendGeofenceNew3", "传入的参数：deviceIDInt="+deviceIDInt+",FenceName="+FenceName+"/n,latStr="+latStr+",lngStr="+lngStr+",radiusInt="+radiusInt+",alarmType="+alarmType+",alarmModel="+alarmModel);

		// 设置属性
		ws.SetProperty(paraList);

		// 获取WebService返回结果
		String response = ws.Get("SendGeofenceNew3Result");
		// The raw reply is logged before it is interpreted.
		Log.i("SendGeofenceNew3", "返回的结果："+response);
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
		else if(result.equals("2005")) {
			resultStr = res.getString(R.string.geoFence_status_2005);
		}
		else if(result.contains("1000")) {
			resultStr = "1000";
		}
		else {
			// Replies matching none of the checks, including empty strings, are returned
			// unchanged.
			resultStr = result;
		}
		return resultStr;
	}
}

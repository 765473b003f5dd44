/*
 * Sends one command to a GPS device through the remote "SendDeviceCommand" web method and turns
 * the server's reply code into a message for display. sendDeviceCommand must run first, because it
 * stores the raw reply in result. returnStateStr reads that field, so calling it on a fresh
 * instance calls equals on null. Each new send overwrites the stored reply.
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
 * 功能：向设备发送指令的实现 
 */
public class SendDeviceCommandDAL {
	private Context contextCon;					// 应用程序内容,此处用于WebService的访问

	private String result;						// 每次访问之后的返回结果

	private Resources res;			// 资源
	private String resultStr;			// 发送结果和分析后命令结果

	/**
	 * 向gps设备发送命令功能实现
	 * @param context			应用程序内容,此处用于WebService的访问
	 * @param deviceIDInt		设备ID
	 * @param typeInt			类型
	 * @param Param1Str			参数1
	 * @param Param2Str			参数2
	 * @param Param3Str			参数3
	 */
	public void sendDeviceCommand(Context context,int deviceIDInt,int typeInt,String Param1Str,String Param2Str,String Param3Str) {		
		contextCon 					= context;
		// result keeps only the latest reply, so a second send on the same instance replaces the
		// first before returnStateStr can see it.
		result 						= SendDeviceCommand(contextCon,deviceIDInt,typeInt,Param1Str,Param2Str,Param3Str);
	}
	private String SendDeviceCommand(Context context,int deviceIDInt,int typeInt,String Param1Str,String Param2Str,String Param3Str){		
		// 提交的方法名称
		String methodName = "SendDeviceCommand";

		// 构造WebService对象
		WebService ws = new WebService(context, methodName);

		// 提交参数列表
		List<WebServiceProperty> paraList = new LinkedList<WebServiceProperty>();
		// These property names and their order make up the request, so they must match the remote
		// method's parameter names exactly. Note the lower-case "deviceID" here, where the
		// geofence requests send "DeviceID".
		paraList.add(new WebServiceProperty("deviceID", deviceIDInt));
		paraList.add(new WebServiceProperty("Type", typeInt));
		paraList.add(new WebServiceProperty("Param1", Param1Str));
		paraList.add(new WebServiceProperty("Param2", Param2Str));
		paraList.add(new WebServiceProperty("Param3", Param3Str));
		Log.v("SendDeviceCommand", "请求参数：" + "deviceIDInt=" + deviceIDInt + "," + "Type=" + typeInt + "," + "param1=" + Param1Str + "," + "param2=" + Param2Str + "," + "param3=" + Param3Str);
		// 设置属性
		ws.SetProperty(paraList);

		// 获取WebService返回结果
		String response = ws.Get("SendDeviceCommandResult");

		return response;
	}
	
	/**
	 * 返回发送命令状态信息
	 * @param context			应用程序内容,获取资源
	 */
	public String returnStateStr(Context context) {
		// The reply is matched exactly against three known codes, and each one becomes a localized
		// string. These are the geoFence_status resources, shared with the geofence request
		// classes.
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
		else {
			// Any other reply, for example "3001" or an empty string, is returned unchanged, so
			// callers can receive a raw server string instead of a message.
			resultStr = result;
		}
		Log.i("SendDeviceCommand", "请求返回="+result+"  "+resultStr);
		return resultStr;
	}
	
}

/*
 * Asks the GetVersion web service operation about the given client version and keeps the raw reply
 * string. getVersionData must run first, because it makes the request and then creates the
 * ResolveData parser. returnState and returnMessage both read that stored reply.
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

public class UpdateDAL
{
	private String result;
	private String versionNum;
	private Context contextCon;
	private ResolveData resolveData;

	public void getVersionData(Context context, String versionNum)
	{
		contextCon = context;
		result = Updata(contextCon, versionNum);
		resolveData = new ResolveData();// 实例ResolveData类
	}

	// 获取版本信息
	private String Updata(Context context, String currVersion)
	{
		WebService sendData = new WebService(context, "GetVersion");
		List<WebServiceProperty> listData = new LinkedList<WebServiceProperty>();

		// Fixed values sent with every query; only currVersion comes from the caller.
		listData.add(new WebServiceProperty("type", 1));
		listData.add(new WebServiceProperty("mapType", "baidu"));
		listData.add(new WebServiceProperty("currVersion", currVersion));
		listData.add(new WebServiceProperty("client", 2));

		sendData.SetProperty(listData);// 添加数据到数组
		String result = sendData.Get("GetVersionResult");// 返回数据
		return result;// 返回数据
	}

	/**
	 * 返回状态
	 * 
	 * @return 状态
	 */
	public int returnState()
	{
		// The literal text Error is checked before the parser is used, so that reply yields 100
		// without any parsing.
		if (result.equals("Error"))
		{
			return 100;
		} else
		{
			return resolveData.returnState(result);
		}
	}

	/**
	 * 返回消息
	 * 
	 * @return 消息
	 */
	public String returnMessage()
	{
		String messagetype = "";
		try
		{
			// Non-JSON replies such as Error throw here, and the method then returns the empty
			// string as the message.
			JSONObject resultObject = new JSONObject(result);
			messagetype = resultObject.getString("Message");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.v("state", "messagetype=" + messagetype);
		return messagetype;
	}

}

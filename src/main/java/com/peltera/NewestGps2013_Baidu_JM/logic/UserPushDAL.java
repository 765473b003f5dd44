/*
 * Sends a user's push-notification settings to the UserPush web service operation and keeps the
 * raw reply for later parsing. getUserPushDAL copies every argument into the public fields,
 * creates the ResolveData parser and then makes the request. returnState and
 * returnUserPushDALModel give meaningful results only after that call. Both read the same stored
 * reply, returnstar.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.UserPushDALModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class UserPushDAL {

	public Context Context;
	public int Type;
	public int Id;
	public int LoginType;
	public int IsPush;
	public int Sound;
	public int Shock;
	public int AllDayPush;
	public int Acc;
	public String StarTime;
	public String EndTime;
	private UserPushDALModel userPushDALModel;
	/** 返回状态值 */
	public String returnstar;
	private ResolveData resolveData;
	

	
	public void getUserPushDAL(Context context, int Type,int Id,int LoginType,int IsPush,
			int Sound,int Shock,int AllDayPush,int Acc,String StarTime,String EndTime) {
		Context = context;
		this.Type = Type;
		this.Id = Id;
		this.LoginType = LoginType;
		this.IsPush = IsPush;
		this.Sound = Sound;
		this.Shock = Shock;
		this.AllDayPush = AllDayPush;
		this.Acc = Acc;
		this.StarTime = StarTime;
		this.EndTime = EndTime;

		resolveData = new ResolveData();
		// The request completes within this call, and its raw reply is what both reader methods
		// later parse.
		returnstar = UserPushDAL(context,Type,Id,LoginType,IsPush,
				Sound,Shock,AllDayPush,Acc,StarTime,EndTime);
		
	}
		private String UserPushDAL(Context context,int Type,int Id,int LoginType,int IsPush,
				int Sound,int Shock,int AllDayPush,int Acc,String StarTime,String EndTime) {
		// 服务器数据
		WebService sendData = new WebService(context, "UserPush");
		List<WebServiceProperty> listData = new LinkedList<WebServiceProperty>();
		// Each argument goes out under a property name equal to its parameter name. The start and
		// end time strings are sent as given, with no format check here.
		listData.add(new WebServiceProperty("Type", Type));
		listData.add(new WebServiceProperty("Id",Id));
		listData.add(new WebServiceProperty("LoginType", LoginType));
		listData.add(new WebServiceProperty("IsPush", IsPush));
		listData.add(new WebServiceProperty("Sound", Sound));
		listData.add(new WebServiceProperty("Shock", Shock));
		listData.add(new WebServiceProperty("AllDayPush", AllDayPush));
		listData.add(new WebServiceProperty("Acc", Acc));
		listData.add(new WebServiceProperty("StarTime",StarTime));
		listData.add(new WebServiceProperty("EndTime", EndTime));
		// 添加到数组
		sendData.SetProperty(listData);
		
		// Logs every request value before the call, so the sent settings can be matched with the
		// reply logged below.
		Log.i("WebServiceObject", "Type="+Type+",Id="+Id+",LoginType="+LoginType+",IsPush="+IsPush+",Sound="+Sound+",Shock="+Shock+",AllDayPush="+AllDayPush+",Acc="+Acc+",StarTime="+StarTime+",EndTime="+EndTime);
		
		String result = sendData.Get("UserPushResult");
		Log.i("WebServiceObject", "result="+result);
		return result;

	}
	/**
	 * 返回状态
	 * 
	 * @return 状态
	 */
	public int returnState()
	{
		// The literal Error reply returns 100 directly and never reaches the parser.
		if (returnstar.equals("Error"))
		{
			return 100;
		}
		else
		{
			return resolveData.returnState(returnstar);
		}
	}

	/**
	 * 返回信息
	 */
	public UserPushDALModel returnUserPushDALModel() {
		userPushDALModel = new UserPushDALModel();
		// Parsing is delegated to ResolveData on the stored reply. Each call parses afresh and
		// replaces the cached model field.
		userPushDALModel = resolveData.returnUserPushDALModel(returnstar);
		return userPushDALModel;
	}
	

}

/*
 * Loads the groups that belong to a user from the "GetGroupByUserID" web-service call and exposes
 * them as a status code and a UserGroupModel list. getGroupData must be called first. It creates
 * the ResolveData parser and caches the raw reply in resultStr, which both accessors read.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupDAL
{
	private Context contextCon;
	private int UserIdInt;
	private int state;
	private ResolveData resolveData;
	private ArrayList<UserGroupModel> groupList;
	private String resultStr;
	
	public void getGroupData(Context context, int UserId)
	{
		this.UserIdInt = UserId;
		this.contextCon = context;
		resolveData = new ResolveData();
		resultStr = getGroup(contextCon, UserIdInt);
	}

	/**
	 * 分组方法
	 * @param context
	 * @param UserId
	 * @return
	 */
	private String getGroup(Context context,int UserId)
	{
		String resultStr=null;
		WebService webService=new WebService(context,"GetGroupByUserID");
		List<WebServiceProperty> paramList=new LinkedList<WebServiceProperty>();
		// The user ID is the request's only parameter, sent under the key "UserID".
		paramList.add(new WebServiceProperty("UserID",UserId));
		webService.SetProperty(paramList);
		resultStr=webService.Get("GetGroupByUserIDResult");
		return resultStr;
	}
	
	/**
	 * 返回状态码
	 * @return
	 */
	public int returnState()
	{
		int state=100;
		// A reply of exactly "Error" maps to status 100; anything else is decoded by ResolveData.
		if ( resultStr.equals("Error") )
		{
			state = 100;
		}
		else
		{
			state=resolveData.returnState(resultStr);
		}
		return state;
	}
	
	/**
	 * 返回分组列列表
	 * @return
	 */
	public ArrayList<UserGroupModel> returnGroupList()
	{
		// Each call parses resultStr again and overwrites groupList.
		groupList = resolveData.returnGroupList(resultStr);
		return groupList;
	}
}

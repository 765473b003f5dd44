/*
 * Asks the "GetParentUser" web-service call for the user above a given ID and login type, then
 * offers the reply as a status code and a parsed GetParentUserModel. getGetParentUserDAL has to be
 * called first. It builds the ResolveData parser and stores the raw reply in result, which both
 * accessors read.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.GetParentUserModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetParentUserDAL
{
	private Context contextCon;
	public int ID;
	public int LoginType;
	private ResolveData resolveData;
	private GetParentUserModel getParentUserModel;
	private String result;

	/**
	 * 实例化对象
	 * @param context
	 * @param ID
	 * @param LoginType
	 */
	public void getGetParentUserDAL(Context context, int ID, int LoginType)
	{
		this.contextCon = context;
		this.ID = ID;
		this.LoginType = LoginType;
		resolveData = new ResolveData();
		// The private method shares the class name but is an ordinary String-returning method, not
		// a constructor; the fields are passed so the values sent match the public ID and
		// LoginType.
		result = GetParentUserDAL(contextCon, this.ID, this.LoginType);
	}

	/**
	 * 通过WebService获取上级用户
	 * @param context
	 * @param ID
	 * @param LoginType
	 * @return
	 */
	private String GetParentUserDAL(Context context, int ID, int LoginType)
	{
		WebService webService = new WebService(context, "GetParentUser");
		List<WebServiceProperty> paramList = new LinkedList<WebServiceProperty>();
		paramList.add(new WebServiceProperty("ID", ID));
		// Parameter names go out exactly as written, so "loginType" keeps its lower-case first
		// letter while "ID" stays upper-case.
		paramList.add(new WebServiceProperty("loginType", LoginType));
		webService.SetProperty(paramList);
		String resultStr = webService.Get("GetParentUserResult");
		return resultStr;
	}

	/**
	 * 返回状态码
	 * @return
	 */
	public int returnState()
	{
		int state=100;
		// "Error" goes straight to status 100; anything else is passed to ResolveData.returnState.
		if ( result.equals("Error") )
		{
			state = 100;
		}
		else
		{
			state=resolveData.returnState(result);
		}
		return state;
	}

	/**
	 * 返回上级用户模型
	 * @return
	 */
	public GetParentUserModel returnGetParentUserModel()
	{
		getParentUserModel = new GetParentUserModel();
		// The model created on the line above is replaced at once by the parser's result, so what
		// is returned is whatever returnGetParentUserModel produces.
		getParentUserModel=resolveData.returnGetParentUserModel(result);
		return getParentUserModel;
	}
}

/*
 * Changes a user account's password through the ChangePassword web method, sending UserID, OldPass
 * and NewPass, and reports the outcome as an int state. Call getChangePasswordData first; it
 * creates the ResolveData and stores the reply that returnState later examines.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 修改用户密码
 * 
 */
public class ChangePasswordDAL {
	private String result;
	private int state;

	private int userid;

	private String oldpassword;

	private String newpassword;

	private ResolveData resolveData;
	private Context contextCon;

	/**
	 * Each call repeats the request and replaces the stored reply, so returnState reflects the
	 * latest attempt.
	 */
	public void getChangePasswordData(Context context, int userid, String oldpassword, String newpassword) {
		this.userid = userid;
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
		this.contextCon = context;
		resolveData = new ResolveData();
		result = ChangePassword(contextCon, userid, oldpassword, newpassword);
	}

	/**
	 * 修改用户密码
	 * @param userid
	 * @param oldpassword
	 * @param newpassword
	 */
	private String ChangePassword(Context context, int userid, String oldpassword, String newpassword) {
		WebService userLogin = new WebService(context, "ChangePassword");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		ServiceProList.add(new WebServiceProperty("UserID", userid));
		ServiceProList.add(new WebServiceProperty("OldPass", oldpassword));
		ServiceProList.add(new WebServiceProperty("NewPass", newpassword));
		userLogin.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		// Get returns the ChangePasswordResult value as a string; that raw string is what gets
		// kept in result.
		return userLogin.Get("ChangePasswordResult");
	}

	public int returnState() {
		if (result.equals("Error")) {// 连接失败
			return 100;
		} else {
			// Everything except Error is left to ResolveData to turn into a number.
			return resolveData.returnState(result);
		}
	}

}

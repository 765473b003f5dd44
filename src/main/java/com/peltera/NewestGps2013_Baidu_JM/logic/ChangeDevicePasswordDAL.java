/*
 * Asks the ChangeDevicePassword web method to replace a device's password and reports the outcome
 * as a state code. getChangeDevicePasswordData does the call and keeps the raw reply; returnState
 * reads it afterwards, returning 100 for the string Error and otherwise letting ResolveData decode
 * it.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 更改设备密码
 * 
 */
public class ChangeDevicePasswordDAL {
	private String result;
	private int state;

	private int userid;

	private String oldpassword;

	private String newpassword;

	private ResolveData resolveData;
	private Context contextCon;

	/**
	 * The value passed as userid is sent to the service under the property name DeviceID.
	 */
	public void getChangeDevicePasswordData(Context context, int userid, String oldpassword, String newpassword) {
		this.userid = userid;
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
		this.contextCon = context;
		resolveData = new ResolveData();
		result = ChangeDevicePassword(contextCon, userid, oldpassword, newpassword);
	}

	/**
	 * 更改设备密码
	 * @param userid
	 * @param oldpassword
	 * @param newpassword
	 */
	private String ChangeDevicePassword(Context context, int userid, String oldpassword, String newpassword) {
		WebService changeDevicePwd = new WebService(context, "ChangeDevicePassword");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		// DeviceID, OldPass and NewPass are the keys the web method receives; this class passes
		// both passwords through unchanged.
		ServiceProList.add(new WebServiceProperty("DeviceID", userid));
		ServiceProList.add(new WebServiceProperty("OldPass", oldpassword));
		ServiceProList.add(new WebServiceProperty("NewPass", newpassword));
		changeDevicePwd.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		// ChangeDevicePasswordResult names the reply value that Get returns as a string.
		return changeDevicePwd.Get("ChangeDevicePasswordResult");
	}

	public int returnState() {
		if (result.equals("Error")) {// 连接失败
			return 100;
		} else {
			return resolveData.returnState(result);
		}
	}

}

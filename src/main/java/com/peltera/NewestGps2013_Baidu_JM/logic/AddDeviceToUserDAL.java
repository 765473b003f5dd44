/*
 * Sends a user ID and device serial number to the AddDeviceToUser web method and turns the reply
 * into a numeric state. getAddDeviceToUserData must run first: it creates the ResolveData parser
 * and stores the raw reply that returnState later reads.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

// / <summary>
// / 添加设备到用户账号
// / </summary>
public class AddDeviceToUserDAL {
	private String result;
	private ResolveData resolveData;
	private Context contextCon;

	/**
	 * Runs the request at once and keeps its reply; a later call replaces both the parser and the
	 * stored reply.
	 */
	public void getAddDeviceToUserData(Context context, int userID, String serialNumber) {
		this.contextCon = context;
		resolveData = new ResolveData();
		result = AddDeviceToUser(contextCon, userID, serialNumber);
	}

	/**
	 * 添加设备到用户账号
	 * @param userID
	 * @param serialNumber
	 */
	private String AddDeviceToUser(Context context, int userID, String serialNumber) {
		WebService addDeviceToUser = new WebService(context,
				"AddDeviceToUser");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		ServiceProList.add(new WebServiceProperty("userID", userID));
		ServiceProList.add(new WebServiceProperty("SerialNumber", serialNumber));
		addDeviceToUser.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		// The string kept by the caller is whatever WebService.Get returns for
		// AddDeviceToUserResult.
		return addDeviceToUser.Get("AddDeviceToUserResult");
	}

	public int returnState() {
		// The literal Error is matched case-sensitively and mapped to 100 before any parsing is
		// tried.
		if (result.equals("Error")) {// 连接失败
			return 100;
		} else {
			// Any reply other than exactly Error is passed to ResolveData.returnState, which
			// decides the state code.
			return resolveData.returnState(result);
		}
	}
}

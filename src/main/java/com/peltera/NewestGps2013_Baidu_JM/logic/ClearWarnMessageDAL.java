/*
 * Clears one alarm record for a user via the ClearWarnMessage web method and reports the result as
 * a state code. getClearWarnMessageData sends ExceptionID and UserID and keeps the reply;
 * returnState, called afterwards, gives 100 for Error and otherwise defers to ResolveData.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 清除警报
 * 
 */
public class ClearWarnMessageDAL {
	private String result;
	private ResolveData resolveData;
	private Context contextCon;

	/**
	 * Arguments come in as exceptionId then userId, the same order in which their properties are
	 * added.
	 */
	public void getClearWarnMessageData(Context context,int exceptionId, int userId) {
		this.contextCon = context;
		resolveData = new ResolveData();
		result = ClearWarnMessage(contextCon, exceptionId, userId);
	}

	/**
	 * 清除警报
	 * 
	 * @param exceptionId
	 * @param userId
	 */
	private String ClearWarnMessage(Context context, int exceptionId, int userId) {
		WebService changeDevicePwd = new WebService(context,
				"ClearWarnMessage");
		List<WebServiceProperty> ServiceProList = new LinkedList<WebServiceProperty>();
		ServiceProList.add(new WebServiceProperty("ExceptionID", exceptionId));
		ServiceProList.add(new WebServiceProperty("UserID", userId));

		changeDevicePwd.SetProperty(ServiceProList);// 添加接口到webservice服务入口
		// Returns the ClearWarnMessageResult value of the reply as a raw string.
		return changeDevicePwd.Get("ClearWarnMessageResult");
	}

	public int returnState() {
		if (result.equals("Error")) {// 连接失败
			return 100;
		} else {
			return resolveData.returnState(result);
		}
	}

}

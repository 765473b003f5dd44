/*
 * Submits a user registration to the UserRegistered web service operation and keeps the raw reply.
 * getUserRegisteredData creates the parser, then makes the request and stores its reply.
 * returnState reads that stored reply, so it must be called only after the request has run.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class UserRegisteredDAL {
	private String result;
	private int state;
	private ResolveData resolveData;

	public void getUserRegisteredData(Context context, String userName,
			String loginName, String password, String serialNumber,
			String phoneNumber, String contact, String tel) {
		resolveData = new ResolveData();
		result = UserRegistered(context, userName, loginName, password,
				serialNumber, phoneNumber, contact, tel);

	}

	private String UserRegistered(Context context, String userName,
			String loginName, String password, String serialNumber,
			String phoneNumber, String contact, String tel) {
		WebService sendData = new WebService(context, "UserRegistered");
		List<WebServiceProperty> listData = new LinkedList<WebServiceProperty>();

		// Parameter names differ from property names here: tel is sent as ContactPhone and
		// phoneNumber as PhoneNumber.
		listData.add(new WebServiceProperty("SerialNumber", serialNumber));
		listData.add(new WebServiceProperty("LoginName", loginName));
		listData.add(new WebServiceProperty("UserName", userName));
		listData.add(new WebServiceProperty("Password", password));
		listData.add(new WebServiceProperty("Contact", contact));
		listData.add(new WebServiceProperty("ContactPhone", tel));
		listData.add(new WebServiceProperty("PhoneNumber", phoneNumber));

		// 添加到数组
		sendData.SetProperty(listData);

		// The password is left out of this log line. The labels are not the property names sent:
		// serialNumber is logged as DeviceIMEI, tel as PhoneNumber and phoneNumber as DeviceSIM.
		Log.i("UserRegistered", "请求参数:DeviceIMEI=" + serialNumber
				+ ",LoginName=" + loginName + ",UserName=" + userName
				+ ",Contact=" + contact
				+ ",PhoneNumber=" + tel + ",DeviceSIM=" + phoneNumber);

		String result = sendData.Get("UserRegisteredResult");
		Log.i("UserRegistered", "请求返回=" + result);
		return result;

	}

	public int returnState() {
		// An Error reply yields 100 directly; any other reply is handed to the parser for its
		// state.
		if (result.equals("Error")) {
			return 100;
		} else {
			return resolveData.returnState(result);
		}

	}

}

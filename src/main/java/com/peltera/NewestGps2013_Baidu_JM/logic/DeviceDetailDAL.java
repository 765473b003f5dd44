/*
 * Fetches one device's detail record from the GetDeviceDetail web service for a given time zone
 * string. getDeviceDetailData must run first, because it stores the reply in resultStr.
 * returnState and returnDeviceDetailModel both parse that reply through the ResolveData instance
 * created there.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * @category 操作数据层，封装了从webservice获取设备信息明细的操作。
 * 
 */
public class DeviceDetailDAL {
	 private Context contextCon;
	 private int DeviceIDInt;
	 private String TimeZoneStr;
	 private String resultStr;
	 private ResolveData resolveData;
	 private int state;
	 private DeviceDetailModel deviceDetailModel;
	 /**
	  * 根据指定设备ID，时区条件从webservice获取设备明细列表
	  * @param contextCon 上下文变量用来获取资源信息
	  * @param DeviceIDInt 指定设备ID
	  * @param TimeZoneStr 时区
	  */
	 public void getDeviceDetailData(Context contextCon,int DeviceIDInt,String TimeZoneStr){
		 this.DeviceIDInt = DeviceIDInt;
		 this.TimeZoneStr = TimeZoneStr;
		 this.contextCon=contextCon;
		 resolveData = new ResolveData();
		 resultStr=getDeviceDetail(this.contextCon,DeviceIDInt,TimeZoneStr);
	 }
	 /**
	  * 返回webservice获取设备明细的XML字符串。
	  * @param contextCon 上下文变量用来获取资源信息
	  * @param deviceID 指定设备ID
	  * @param strTimeZones 时区
	  * @return 返回XML字符串
	  */
	 private String getDeviceDetail(Context contextCon,int deviceID,String strTimeZones){
		 WebService webService = new WebService(contextCon,"GetDeviceDetail");
		 List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();
		 propertyList.add(new WebServiceProperty("DeviceID", deviceID));
		 // The time zone string is sent unchanged under the TimeZones key.
		 propertyList.add(new WebServiceProperty("TimeZones", strTimeZones));
		 webService.SetProperty(propertyList);
		 
		 return webService.Get("GetDeviceDetailResult");
	 } 
	 
	 /**
	  * 返回webservice执行后的状态信息
	  * @return 返回状态信息，100为访问错误
	  */
	 public int returnState(){
		 // Unlike DeviceDAL.returnState, nothing is saved to preferences here. A reply of exactly
		 // "Error" yields 100; otherwise the status comes from ResolveData.
		 if(resultStr.equals("Error")){
				state = 100;
		 }
		 else{
			state = resolveData.returnState(resultStr);
		 } 
		 return state;
	 }
	 /**
	  * 返回设备信息明细
	  * @return 返回设备信息明细
	  */
	 public DeviceDetailModel returnDeviceDetailModel(){
			// Does not consult returnState. Each call re-parses resultStr and overwrites the
			// deviceDetailModel field.
			deviceDetailModel = resolveData.returnDeviceDetailModel(resultStr);
			return deviceDetailModel;
	 }
}

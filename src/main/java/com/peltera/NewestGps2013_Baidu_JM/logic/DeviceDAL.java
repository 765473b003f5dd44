/*
 * Fetches a user's device list from the GetDeviceList web service and exposes the parsed results.
 * getDeviceData stores the request arguments and keeps the raw reply in resultStr. returnState,
 * returnDeviceList and returnDeviceSEList then each parse that same string through the one
 * ResolveData instance created there, so they must be called after getDeviceData or they fail on
 * null fields. returnState also saves the raw reply to shared preferences whenever it is not the
 * error marker.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @category 操作数据层，封装了从webservice获取设备信息的操作。
 * 
 */
public class DeviceDAL {
	 private Context contextCon;
	 private int IDInt;
	 private int TypeIDInt;
	 private boolean isAllB;
	 private String resultStr;
	 private SharedPreferences globalvariablesp;
	 private ResolveData resolveData;
	 private int state;
	 private ArrayList<DeviceStatusModel> deviceList;
	 private ArrayList<DeviceStatusSEModel> deviceListSE;
	 /**
	  * 根据用户帐号，类型，是否获取全部信息，等条件从webservice获取设备列表
	  * @param contextCon 上下文变量用来获取资源信息
	  * @param IDInt 用户帐号ID
	  * @param TypeIDInt 设置类型
	  * @param isAllB 是否获取全部信息
	  */
	 public void getDeviceData(Context contextCon,int IDInt,int TypeIDInt,boolean isAllB){
		 this.IDInt = IDInt;
		 this.TypeIDInt = TypeIDInt;
		 this.contextCon=contextCon;
		 this.isAllB = isAllB;
		 resolveData = new ResolveData();
		 // Opens the private "globalvariable" preferences file here so returnState can later write
		 // the reply into it.
		 globalvariablesp = contextCon.getSharedPreferences("globalvariable", Context.MODE_PRIVATE); 
		 // The reply replaces any earlier one kept in resultStr, so reusing an instance discards
		 // the previous result.
		 resultStr=getDeviceList(this.contextCon,IDInt,TypeIDInt,isAllB);
		 Log.i("WebServiceObject",resultStr);
	 }
	 /**
	  * 返回webservice获取设备列的XML字符串。
	  * @param contextCon 上下文变量用来获取资源信息
	  * @param IDStr 用户帐号ID
	  * @param TypeID 设置类型
	  * @param isAllB 是否获取全部信息
	  * @return 返回XML字符串
	  */
	 private String getDeviceList(Context contextCon,int IDStr,int TypeID,boolean isAllB){
		 WebService webService = new WebService(contextCon,"GetDeviceList");
		 List<WebServiceProperty> propertyList = new LinkedList<WebServiceProperty>();
		 propertyList.add(new WebServiceProperty("ID", IDStr));
		 // Requests page 1 with a page size of 100000, so a single call asks for up to that many
		 // devices instead of paging.
		 propertyList.add(new WebServiceProperty("PageNo", 1));
		 propertyList.add(new WebServiceProperty("PageCount", 100000));
		 propertyList.add(new WebServiceProperty("TypeID", TypeID));
		 propertyList.add(new WebServiceProperty("IsAll", isAllB));
		 propertyList.add(new WebServiceProperty("MapType", "Baidu"));
		 webService.SetProperty(propertyList);
		 
		 return webService.Get("GetDeviceListResult");
	 } 
	 
	 /**
	  * 返回webservice执行后的状态信息
	  * @return 返回状态信息，100为访问错误
	  */
	 public int returnState(){
		// A reply of exactly "Error" maps to state 100 and is not stored. Any other reply gets its
		// status from ResolveData and is saved under DeviceListString.
		if(resultStr.equals("Error")){
				state = 100;
		 }
		 else{
			state = resolveData.returnState(resultStr);
			SharedPreferences.Editor ed = globalvariablesp.edit();
			ed.putString("DeviceListString", resultStr);
	    	ed.commit();
		 } 
		 return state;
	 }
	 /**
	  * 返回设备信息列表
	  * @return 返回设备信息列表
	  */
	 public ArrayList<DeviceStatusModel> returnDeviceList(){	
			// Parses resultStr again on every call and overwrites the deviceList field; it does
			// not check returnState first.
			deviceList = resolveData.returnDeviceList(resultStr);
			return deviceList;
	 }
	 
	  /**
	  * 返回设备信息列表
	  * @return 返回设备信息列表
	  */
	 public ArrayList<DeviceStatusSEModel> returnDeviceSEList(){
			deviceListSE = resolveData.returnDeviceSEList(resultStr);
			return deviceListSE;
	 }
}

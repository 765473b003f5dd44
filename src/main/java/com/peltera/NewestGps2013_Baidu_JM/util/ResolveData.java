/*
 * Turns JSON response strings into the app's model objects and plain values, using org.json. Each
 * public method takes one JSON text and parses it into a JSONObject. It then reads a fixed set of
 * keys and returns one of three things: a single int or String, one populated model, or an
 * ArrayList of models built from an "arr" or "devices" array. Most methods reuse instance fields
 * for the parsed object, the current element, the array length and their results, so each call
 * overwrites state left by earlier calls on the same instance. Parse errors are caught and
 * printed, and what comes back then depends on the method, as noted on each.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DrivingDestinationModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_JM.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_JM.model.GetParentUserModel;
import com.peltera.NewestGps2013_Baidu_JM.model.JiMiStealthTimeModel;
import com.peltera.NewestGps2013_Baidu_JM.model.JiMiWarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_JM.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_JM.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserPushDALModel;
import com.peltera.NewestGps2013_Baidu_JM.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WhiteNameGetModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only the implicit no-argument constructor. Every field starts null or 0 and is filled by
 * whichever parse method runs, so an instance serves as a scratch area shared by all the methods
 * below.
 */
public class ResolveData {
	
	/**
	 * Model fields such as this one keep the last object their parse method built. When a later
	 * call fails before creating a new model, that earlier object is what gets returned, or null
	 * if none was ever built.
	 */
	private DeviceStatusModel deviceStatus;
	private DeviceStatusSEModel deviceStatusSE;
	private DeviceHistoryModel deviceHistory;
	private UserGroupModel userGroup;
	private DeviceInfoModel deviceInfo;
	private FaultModel faultModel;
	private WarmListModel warmListMod;
	private TrackingModel trackingMod;
	private UserInfoModel userInfo;
	/**
	 * jsonObject holds the top-level parse of the current input, and jsonObjectTemp holds the
	 * nested object or array element being read. Every call overwrites both.
	 */
	private JSONObject jsonObject, jsonObjectTemp;
	private DeviceDetailModel deviceDetail;
	private DrivingModel drivingModel;
	private DrivingDestinationModel drivingDestinationModel;
	private MonthStatisModel monthStatisModel;
	private AvgFuelModel avgFuelModel;
	private TotalFuelModel totalFuelModel;
	private DistanceModel distanceModel;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private WhiteNameGetModel whiteNameGetModel;
	private GetParentUserModel getParentUserModel;
	private UserPushDALModel userPushDALModel;
	
	/**
	 * Each successful array read replaces these lists with a fresh ArrayList, so a caller holding
	 * a list from an earlier call does not see it change.
	 */
	private ArrayList<String> fuelLvList;
	private ArrayList<String> totalLvList;
	private ArrayList<String> distanceList;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceSEList;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private ArrayList<WarmListModel> warmList;
	private ArrayList<FaultModel> faultList;
	private ArrayList<DrivingDestinationModel> drivingDestinationList;
	
	private ArrayList<UserGroupModel> groupList;
	/**
	 * Raw text of the nested userInfo and deviceInfo objects, plus the last device timestamp read,
	 * kept after parsing.
	 */
	private String userInfoStr, deviceInfoStr, lastDeviceUtcDate;
	/**
	 * Shared by returnMessageType, returnUserID and returnState. On a parse failure each of them
	 * returns whatever value the last of the three stored, or 0 before any of them succeeded.
	 */
	private int state;
	/**
	 * Every list parser rewrites arrayLength. loginType keeps the last parsed login type and is 0
	 * until one succeeds.
	 */
	private int arrayLength, loginType;
	/**
	 * Last parsed lastLocationID, returned unchanged when a later parse fails.
	 */
	private int LastLocID;
	
	/**
	 * Reads the integer "Type" key. Unlike returnMessagetype below, a failure does not give -1;
	 * the shared state field is logged and returned as it was. For example, {"Type":3} gives 3,
	 * and a malformed string parsed right after also gives 3.
	 */
	public int returnMessageType(String jsonValue){
		try {
			jsonObject=new JSONObject(jsonValue);
			state=jsonObject.getInt("Type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("state", "messagetype="+state);
		return state;
		
	}
	
	/**
	 * Reads "n_builder_id" into the same state field used by returnMessageType and returnState, so
	 * the three results overwrite one another.
	 */
	public int returnUserID(String jsonValue){
		try {
			jsonObject=new JSONObject(jsonValue);
			state=jsonObject.getInt("n_builder_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("state", "studentid="+state);
		return state;
		
	}
	
	/**
	 * Returns "loginType". On a missing key or bad JSON the previous loginType comes back, which
	 * is 0 on first use, so a real 0 cannot be told apart from a first failure.
	 */
	public int returnLoginType(String jsonValue){
		try {
			jsonObject=new JSONObject(jsonValue);
			loginType=jsonObject.getInt("loginType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginType;
		
	}
	
	/**
	 * Reads the integer "state" key. A failure returns the last value held in state, whichever of
	 * the three state-sharing methods stored it.
	 */
	public int returnState(String jsonValue){
		try {
			jsonObject=new JSONObject(jsonValue);
			state=jsonObject.getInt("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
		
	}
	
	/**
	 * Builds a throwaway JSONObject and leaves every field untouched. Returns -1 when the text is
	 * not JSON or when "Type" is absent or cannot be read as an int.
	 */
	public int returnMessagetype(String jsonValue){
		try {
		 return new JSONObject(jsonValue).getInt("Type");
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Same pattern for "Voice". Because -1 signals failure, a stored value of -1 cannot be told
	 * apart from an error.
	 */
	public int returnVoice(String jsonValue){
		try {
		 return new JSONObject(jsonValue).getInt("Voice");
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Returns "FileID", or -1 when the text or key cannot be read.
	 */
	public int returnFileID(String jsonValue){
		try {
		 return new JSONObject(jsonValue).getInt("FileID");
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Returns "DeviceID", or -1 on failure; this key starts with a capital D, unlike the
	 * "deviceID" read by the setting parsers.
	 */
	public int returnDeviceID(String jsonValue){
		try {
		 return new JSONObject(jsonValue).getInt("DeviceID");
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Builds a DeviceDetailModel from top-level keys. The new model is created only after the text
	 * parses, so invalid JSON returns the previous call's model, or null at first. A missing key
	 * stops filling at that key and returns the partly filled new model.
	 */
	public DeviceDetailModel returnDeviceDetailModel(String jsonValue){
		try {
			jsonObject=new JSONObject(jsonValue);
			deviceDetail=new DeviceDetailModel();
			deviceDetail.id=jsonObject.getInt("id");
			deviceDetail.speedLimit=jsonObject.getInt("speedLimit");
			deviceDetail.name=jsonObject.getString("name");
			deviceDetail.sn=jsonObject.getString("sn");
			deviceDetail.type=jsonObject.getString("type");
			deviceDetail.phone=jsonObject.getString("phone");
			deviceDetail.carNum=jsonObject.getString("carNum");
			deviceDetail.userName=jsonObject.getString("userName");
			deviceDetail.cellPhone=jsonObject.getString("cellPhone");
			deviceDetail.hireExpireTime=jsonObject.getString("hireExpireTime");
			deviceDetail.createTime=jsonObject.getString("createTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceDetail;
	}
	
	/**
	 * The model is created before parsing, so this never returns null. Every value is read with
	 * getInt, so fields after the first missing or non-integer key keep the model's defaults.
	 */
	public DeviceSettingModel returnDeviceSettingModel(String jsonValue){
		DeviceSettingModel deviceSettingModel=new DeviceSettingModel();
		try {
			jsonObject=new JSONObject(jsonValue);
			deviceSettingModel.deviceID=jsonObject.getInt("deviceID");
			deviceSettingModel.ChangeCard=jsonObject.getInt("ChangeCard");
			deviceSettingModel.LowPower=jsonObject.getInt("LowPower");
			deviceSettingModel.BlindZone=jsonObject.getInt("BlindZone");
			deviceSettingModel.PowerOn=jsonObject.getInt("PowerOn");
			deviceSettingModel.PowerOff=jsonObject.getInt("PowerOff");
			deviceSettingModel.GPSTimer=jsonObject.getInt("GPSTimer");
			deviceSettingModel.LBSTimer=jsonObject.getInt("LBSTimer");
			deviceSettingModel.TimingSet=jsonObject.getInt("TimingSet");
			deviceSettingModel.ShutdownSet=jsonObject.getInt("ShutdownSet");
			deviceSettingModel.TinkleSet=jsonObject.getInt("TinkleSet");
			deviceSettingModel.SelectTinkle=jsonObject.getInt("SelectTinkle");
			deviceSettingModel.SOSAlarm=jsonObject.getInt("SOSAlarm");
			deviceSettingModel.SOSAlarmMode=jsonObject.getInt("SOSAlarmMode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSettingModel;
	}
	
	/**
	 * Same shape as returnDeviceSettingModel but reads five of the keys as strings. Numeric JSON
	 * values come back as their text; for example, 1 becomes "1".
	 */
	public DeviceSettingALLModel returnDeviceSettingALLModel(String jsonValue){
		DeviceSettingALLModel deviceSettingALLModel=new DeviceSettingALLModel();
		try {
			jsonObject=new JSONObject(jsonValue);
			deviceSettingALLModel.ChangeCard=jsonObject.getString("ChangeCard");
			deviceSettingALLModel.LowPower=jsonObject.getString("LowPower");
			deviceSettingALLModel.PowerOn=jsonObject.getString("PowerOn");
			deviceSettingALLModel.PowerOff=jsonObject.getString("PowerOff");
			deviceSettingALLModel.BlindZone=jsonObject.getString("BlindZone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSettingALLModel;
	}
	
	/**
	 * Reads four integer header keys, then eight string slots each for WorkS, SaturdayS and
	 * SunDayS, 24 slots in all, in that order. A missing key leaves the later slots at their
	 * defaults, and the model is never null.
	 */
	public JiMiStealthTimeModel returnJiMiStealthTimeModel(String jsonValue){
		JiMiStealthTimeModel jiMiStealthTimeModel=new JiMiStealthTimeModel();
		try {
			jsonObject=new JSONObject(jsonValue);
			jiMiStealthTimeModel.ParamID=jsonObject.getInt("ParamID");
			jiMiStealthTimeModel.deviceID=jsonObject.getInt("deviceID");
			jiMiStealthTimeModel.commandType=jsonObject.getInt("commandType");
			jiMiStealthTimeModel.status=jsonObject.getInt("status");
			jiMiStealthTimeModel.WorkS1=jsonObject.getString("WorkS1");
			jiMiStealthTimeModel.WorkS2=jsonObject.getString("WorkS2");
			jiMiStealthTimeModel.WorkS3=jsonObject.getString("WorkS3");
			jiMiStealthTimeModel.WorkS4=jsonObject.getString("WorkS4");
			jiMiStealthTimeModel.WorkS5=jsonObject.getString("WorkS5");
			jiMiStealthTimeModel.WorkS6=jsonObject.getString("WorkS6");
			jiMiStealthTimeModel.WorkS7=jsonObject.getString("WorkS7");
			jiMiStealthTimeModel.WorkS8=jsonObject.getString("WorkS8");
			jiMiStealthTimeModel.SaturdayS1=jsonObject.getString("SaturdayS1");
			jiMiStealthTimeModel.SaturdayS2=jsonObject.getString("SaturdayS2");
			jiMiStealthTimeModel.SaturdayS3=jsonObject.getString("SaturdayS3");
			jiMiStealthTimeModel.SaturdayS4=jsonObject.getString("SaturdayS4");
			jiMiStealthTimeModel.SaturdayS5=jsonObject.getString("SaturdayS5");
			jiMiStealthTimeModel.SaturdayS6=jsonObject.getString("SaturdayS6");
			jiMiStealthTimeModel.SaturdayS7=jsonObject.getString("SaturdayS7");
			jiMiStealthTimeModel.SaturdayS8=jsonObject.getString("SaturdayS8");
			jiMiStealthTimeModel.SunDayS1=jsonObject.getString("SunDayS1");
			jiMiStealthTimeModel.SunDayS2=jsonObject.getString("SunDayS2");
			jiMiStealthTimeModel.SunDayS3=jsonObject.getString("SunDayS3");
			jiMiStealthTimeModel.SunDayS4=jsonObject.getString("SunDayS4");
			jiMiStealthTimeModel.SunDayS5=jsonObject.getString("SunDayS5");
			jiMiStealthTimeModel.SunDayS6=jsonObject.getString("SunDayS6");
			jiMiStealthTimeModel.SunDayS7=jsonObject.getString("SunDayS7");
			jiMiStealthTimeModel.SunDayS8=jsonObject.getString("SunDayS8");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jiMiStealthTimeModel;
	}
	
	
	/**
	 * Reads "lastLocationID" into LastLocID, which is also what comes back when parsing fails.
	 */
	public int returnLastLocID(String jsonValue){
		
		try {
			jsonObject=new JSONObject(jsonValue);
			LastLocID=jsonObject.getInt("lastLocationID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LastLocID;
	}
	
	/**
	 * Returns "lastDeviceUtcDate" as text. On failure it returns the previous value, or null if
	 * none was read yet.
	 */
	public String returnLastDeviceUtcDate(String jsonValue){
		
		try {
			jsonObject=new JSONObject(jsonValue);
			lastDeviceUtcDate=jsonObject.getString("lastDeviceUtcDate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastDeviceUtcDate;
	}
	
	/**
	 * Returns a UserInfoModel from the nested userInfo object. A new model is assigned only after
	 * both the outer and inner parse succeed, so invalid JSON at either level returns the model
	 * left by the previous call.
	 */
	public UserInfoModel returnUserModel (String jsonValue){
		
		try {
			jsonObject=new JSONObject(jsonValue);
			// Read with getString and parsed again. This accepts either a nested object, which
			// getString turns back into its JSON text, or a string that itself holds JSON.
			userInfoStr=jsonObject.getString("userInfo");
			Log.i("userInfo", userInfoStr);
			jsonObjectTemp=new JSONObject(userInfoStr);
			userInfo=new UserInfoModel();
			userInfo.userID=jsonObjectTemp.getInt("userID");
			userInfo.userName=jsonObjectTemp.getString("userName");
			userInfo.loginName=jsonObjectTemp.getString("loginName");
			userInfo.timeZone=jsonObjectTemp.getString("timeZone");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
		
	}
	
/**
 * Follows the same two-step parse as returnUserModel for the nested "deviceInfo" object, reading
 * its id, name and time zone, with the same rule for stale results on failure.
 */
public DeviceInfoModel returnDeviceModel (String jsonValue){
		
		try {
			jsonObject=new JSONObject(jsonValue);
			deviceInfoStr=jsonObject.getString("deviceInfo");
			Log.i("deviceInfo", deviceInfoStr);
			jsonObjectTemp=new JSONObject(deviceInfoStr);
			deviceInfo=new DeviceInfoModel();
			deviceInfo.deviceID=jsonObjectTemp.getInt("deviceID");
			deviceInfo.deviceName=jsonObjectTemp.getString("deviceName");
			deviceInfo.timeZone=jsonObjectTemp.getString("timeZone");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceInfo;
		
	}

/**
 * Turns each element of the "arr" array into a DeviceStatusModel, keeping array order. The list is
 * created only after "arr" is found, so a missing array or bad JSON returns the previous call's
 * list, or null at first. A bad element ends the loop and returns the entries parsed before it.
 */
public ArrayList<DeviceStatusModel> returnDeviceList (String jsonValue){
	// Logs the full response text before parsing.
	Log.i("returnDeviceList", jsonValue);
	
	try {
		jsonObject=new JSONObject(jsonValue);
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		arrayLength=jsonArray.length();
		deviceList=new ArrayList<DeviceStatusModel>();
		// With an empty "arr" the loop body never runs, and an empty, non-null list is returned.
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				deviceStatus=new DeviceStatusModel();
				deviceStatus.id=jsonObjectTemp.getInt("id");
				deviceStatus.name=jsonObjectTemp.getString("name");
				deviceStatus.car=jsonObjectTemp.getString("car");
				deviceStatus.status=jsonObjectTemp.getInt("status");
				deviceStatus.icon=jsonObjectTemp.getString("icon");
				deviceStatus.groupID=jsonObjectTemp.getInt("groupID");
				// Coordinates are kept as the text read from "latitude" and "longitude", not
				// converted to numbers.
				deviceStatus.lat=jsonObjectTemp.getString("latitude");
				deviceStatus.lng=jsonObjectTemp.getString("longitude");
				deviceStatus.type=jsonObjectTemp.getString("type");
				Log.i("DeviceType", "DAL DeviceType="+jsonObjectTemp.getString("type"));
				deviceStatus.acc=jsonObjectTemp.getInt("acc");
				
				// Three integer flags read as given. A missing one aborts this element and every
				// element after it.
				deviceStatus.isGT08=jsonObjectTemp.getInt("isGT08");
				deviceStatus.isShowAcc=jsonObjectTemp.getInt("isShowAcc");
				deviceStatus.isCarDevice=jsonObjectTemp.getInt("isCarDevice");
				
				deviceList.add(deviceStatus);
			}
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return deviceList;
}

/**
 * The result list is local and created before parsing, unlike the field-backed list parsers. The
 * result is therefore never null: it is empty on bad JSON or a missing "arr", or holds the entries
 * parsed before the first bad element.
 */
public ArrayList<GeofenceModel> returnGeofenceModelList(String jsonValue){
	ArrayList<GeofenceModel> geofenceList=new ArrayList<GeofenceModel>();
	
	try {
		jsonObject=new JSONObject(jsonValue);
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		arrayLength=jsonArray.length();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				GeofenceModel geofenceModel=new GeofenceModel();
				geofenceModel.id=jsonObjectTemp.getInt("id");
				geofenceModel.name=jsonObjectTemp.getString("name");
				geofenceModel.latitude=jsonObjectTemp.getString("latitude");
				geofenceModel.longitude=jsonObjectTemp.getString("longitude");
				geofenceModel.radius=jsonObjectTemp.getInt("radius");
				geofenceModel.AlarmType=jsonObjectTemp.getString("AlarmType");
				geofenceModel.fenceNo=jsonObjectTemp.getInt("fenceNo");
				// The JSON key "AlarmModel" fills FencealarmType, while "AlarmType" above fills
				// AlarmType.
				geofenceModel.FencealarmType=jsonObjectTemp.getString("AlarmModel");
				geofenceModel.Address=jsonObjectTemp.getString("Address");
				geofenceList.add(geofenceModel);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return geofenceList;
	
}


/**
 * A reduced status parse of "arr" that reads only id, status, coordinates and acc per element. Its
 * failure behaviour matches returnDeviceList.
 */
public ArrayList<DeviceStatusSEModel> returnDeviceSEList (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		arrayLength=jsonArray.length();
		deviceSEList=new ArrayList<DeviceStatusSEModel>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				deviceStatusSE=new DeviceStatusSEModel();
				deviceStatusSE.id=jsonObjectTemp.getInt("id");
				deviceStatusSE.status=jsonObjectTemp.getInt("status");
				deviceStatusSE.lat=jsonObjectTemp.getString("latitude");
				deviceStatusSE.lng=jsonObjectTemp.getString("longitude");
				deviceStatusSE.acc=jsonObjectTemp.getInt("acc");
				deviceSEList.add(deviceStatusSE);
			}
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return deviceSEList;
}

/**
 * Builds id and name pairs from "arr". If parsing fails before the array is found, the previous
 * groupList, or null, is returned.
 */
public ArrayList<UserGroupModel> returnGroupList (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		arrayLength=jsonArray.length();
		groupList=new ArrayList<UserGroupModel>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				userGroup=new UserGroupModel();
				userGroup.id=jsonObjectTemp.getInt("id");
				userGroup.name=jsonObjectTemp.getString("name");
				groupList.add(userGroup);
			}
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return groupList;
}

/**
 * Reads a single position report from top-level keys. On invalid JSON the previous TrackingModel,
 * or null, is returned.
 */
public TrackingModel returnTracking(String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		trackingMod=new TrackingModel();
		trackingMod.deviceUtcDate=jsonObject.getString("deviceUtcDate");
		trackingMod.latitude=jsonObject.getString("latitude");
		trackingMod.longitude=jsonObject.getString("longitude");
		trackingMod.speed=jsonObject.getString("speed");
		trackingMod.course=jsonObject.getInt("course");
		trackingMod.isStop=jsonObject.getInt("isStop");
		trackingMod.icon=jsonObject.getString("icon");
		trackingMod.distance=jsonObject.getString("distance");
		trackingMod.acc=jsonObject.getInt("acc");
		trackingMod.status=jsonObject.getInt("status");
		trackingMod.lastCommunication=jsonObject.getString("lastCommunication");
		trackingMod.dataType=jsonObject.getInt("dataType");
		// This key is capitalised "Battery", unlike the other keys of the report.
		trackingMod.battery=jsonObject.getString("Battery");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return trackingMod;
}

/**
 * Reads the "devices" array, not "arr", into DeviceHistoryModel entries. Every field except id is
 * kept as a string, including dataType.
 */
public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		JSONArray jsonArray=jsonObject.getJSONArray("devices");
		arrayLength=jsonArray.length();
		deviceHistoryList=new ArrayList<DeviceHistoryModel>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				deviceHistory=new DeviceHistoryModel();
				deviceHistory.date=jsonObjectTemp.getString("date");
				deviceHistory.lat=jsonObjectTemp.getString("lat");
				deviceHistory.lng=jsonObjectTemp.getString("lng");
				deviceHistory.s=jsonObjectTemp.getString("s");
				deviceHistory.c=jsonObjectTemp.getString("c");
				deviceHistory.stop=jsonObjectTemp.getString("stop");
				deviceHistory.stm=jsonObjectTemp.getString("stm");
				deviceHistory.i=jsonObjectTemp.getString("i");
				deviceHistory.id=jsonObjectTemp.getInt("id"); 
				deviceHistory.dataType=jsonObjectTemp.getString("dataType"); 
				deviceHistoryList.add(deviceHistory);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return deviceHistoryList;
}
/**
 * Builds alarm entries from "arr" and logs each entry's geoName. The JSON key "address" fills the
 * adress field. Failure rules match returnDeviceList.
 */
public ArrayList<WarmListModel> returnWarmList (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		arrayLength=jsonArray.length();
		warmList=new ArrayList<WarmListModel>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				
				jsonObjectTemp=jsonArray.getJSONObject(i);
				warmListMod=new WarmListModel();
				warmListMod.id=jsonObjectTemp.getInt("id"); 
				warmListMod.name=jsonObjectTemp.getString("name");
				warmListMod.model=jsonObjectTemp.getString("model");
				warmListMod.notificationType=jsonObjectTemp.getInt("notificationType"); 
				warmListMod.geoName=jsonObjectTemp.getString("geoName");
				warmListMod.deviceDate=jsonObjectTemp.getString("deviceDate"); 
				warmListMod.createDate=jsonObjectTemp.getString("createDate"); 
				warmListMod.adress=jsonObjectTemp.getString("address"); 
				warmListMod.fenceNo=jsonObjectTemp.getInt("fenceNo");
				
				
				
				Log.i("returnWarmList_geoName", warmListMod.geoName);
				warmList.add(warmListMod);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return warmList;
}


/**
 * The local list is created up front, so the result is never null. An element missing any of its
 * six keys ends the loop, and the earlier elements are kept.
 */
public ArrayList<JiMiWarmListModel> returnJiMiWarmList (String jsonValue){
	ArrayList<JiMiWarmListModel> jiMiwarmList= new ArrayList<JiMiWarmListModel>();
	
	try {
		jsonObject=new JSONObject(jsonValue);
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		arrayLength=jsonArray.length();
		
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				
				jsonObjectTemp=jsonArray.getJSONObject(i);
				JiMiWarmListModel jiMiWarmListModel=new JiMiWarmListModel();
				jiMiWarmListModel.id=jsonObjectTemp.getInt("id"); 
				jiMiWarmListModel.deviceName=jsonObjectTemp.getString("deviceName");
				jiMiWarmListModel.notificationType=jsonObjectTemp.getInt("notificationType"); 
				jiMiWarmListModel.deviceDate=jsonObjectTemp.getString("deviceDate"); 
				jiMiWarmListModel.address=jsonObjectTemp.getString("address"); 
				jiMiWarmListModel.dataType=jsonObjectTemp.getInt("dataType");
				jiMiwarmList.add(jiMiWarmListModel);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return jiMiwarmList;
}

/**
 * Reads "FaultCount" from the top level and ten readings from the nested carStatus object. The
 * model is assigned right after the outer parse, so a bad carStatus returns it with only
 * faultCountStr set.
 */
public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		vehicleConditionAnalysisModel=new VehicleConditionAnalysisModel();
		vehicleConditionAnalysisModel.faultCountStr=jsonObject.getString("FaultCount");
		
		// carStatus is read as text and parsed again, which works both for a nested object and for
		// a string carrying JSON.
		jsonObjectTemp=new JSONObject( jsonObject.getString("carStatus"));
		vehicleConditionAnalysisModel.deviceUtcTimeStr=jsonObjectTemp.getString("deviceUtcTime");
		vehicleConditionAnalysisModel.vssStr=jsonObjectTemp.getString("vss");
		vehicleConditionAnalysisModel.rpmStr=jsonObjectTemp.getString("rpm");
		vehicleConditionAnalysisModel.ectStr=jsonObjectTemp.getString("ect");
		vehicleConditionAnalysisModel.vpwrStr=jsonObjectTemp.getString("vpwr");
		vehicleConditionAnalysisModel.loadingStr=jsonObjectTemp.getString("loading");
		vehicleConditionAnalysisModel.fuelLvStr=jsonObjectTemp.getString("fuelLv");
		vehicleConditionAnalysisModel.runTimeStr=jsonObjectTemp.getString("runTime");
		vehicleConditionAnalysisModel.fuelStr=jsonObjectTemp.getString("fuel");
		vehicleConditionAnalysisModel.distanceStr=jsonObjectTemp.getString("distance");
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return vehicleConditionAnalysisModel;
}

/**
 * Builds fault entries from "arr", following the same null-or-stale rule as returnDeviceList when
 * the outer parse fails.
 */
public ArrayList<FaultModel> returnFaultList (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		arrayLength=jsonArray.length();
		faultList=new ArrayList<FaultModel>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				faultModel=new FaultModel();
				faultModel.id=jsonObjectTemp.getInt("id");
				faultModel.deviceUtcTimeStr=jsonObjectTemp.getString("deviceUtcTime");
				faultModel.faultCodeStr=jsonObjectTemp.getString("faultCode");
				faultModel.faultDetailStr=jsonObjectTemp.getString("faultDetail");
				faultList.add(faultModel);
			}
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return faultList;
}

/**
 * Reads three daily totals and then the trip list from "arr". The trips are attached only when
 * "arr" has elements, so an empty array leaves drivingDestinationList as DrivingModel sets it,
 * rather than an empty list.
 */
public DrivingModel returnDrivingModel (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		drivingModel=new DrivingModel();
		drivingModel.dayFuelLvStr=jsonObject.getString("dayFuelLv");
		drivingModel.drivingDistanceStr=jsonObject.getString("drivingDistance");
		drivingModel.avgFuelStr=jsonObject.getString("avgFuel");
		
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		arrayLength=jsonArray.length();
		drivingDestinationList=new ArrayList<DrivingDestinationModel>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				drivingDestinationModel=new DrivingDestinationModel();
				drivingDestinationModel.beginDateStr=jsonObjectTemp.getString("beginDate");
				drivingDestinationModel.endDateStr=jsonObjectTemp.getString("endDate");
				drivingDestinationModel.distanceStr=jsonObjectTemp.getString("distance");
				drivingDestinationModel.formStr=jsonObjectTemp.getString("form");
				drivingDestinationModel.toStr=jsonObjectTemp.getString("to");
				drivingDestinationList.add(drivingDestinationModel);
			}
			// Reached only after every element has parsed. A bad element skips this line and
			// leaves the model without trips.
			drivingModel.drivingDestinationList=drivingDestinationList;
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return drivingModel;
}

/**
 * Five monthly figures, all kept as strings. On invalid JSON the previous model, or null, is
 * returned.
 */
public MonthStatisModel returnMonthStatisModel (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		monthStatisModel=new MonthStatisModel();
		monthStatisModel.avgSpeedStr=jsonObject.getString("avgSpeed");
		monthStatisModel.totalDistanceStr=jsonObject.getString("totalDistance");
		monthStatisModel.totalTimeStr=jsonObject.getString("totalTime");
		monthStatisModel.monthFuelLvStr=jsonObject.getString("monthFuelLv");
		monthStatisModel.monthFuelCostsStr=jsonObject.getString("monthFuelCosts");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return monthStatisModel;
}

/**
 * Returns the monthly average plus one fuelLv string per "arr" element. For example, arr
 * [{"fuelLv":"5.2"},{"fuelLv":"6.0"}] gives ["5.2","6.0"].
 */
public AvgFuelModel returnAvgFuelModel (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		avgFuelModel=new AvgFuelModel();
		avgFuelModel.monthAvgFuelStr=jsonObject.getString("monthAvgFuel");
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		String fuelLvStr;
		arrayLength=jsonArray.length();
		fuelLvList=new ArrayList<String>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
			    fuelLvStr=jsonObjectTemp.getString("fuelLv");
				fuelLvList.add(fuelLvStr);
			}
		}
		// Assigned after the loop even when the array is empty, so an empty arr gives an empty
		// list. A bad element skips this line.
		avgFuelModel.fuelLvDataList=fuelLvList;
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return avgFuelModel;
}

/**
 * Same pattern as returnAvgFuelModel, with three monthly totals. The per-element key is again
 * "fuelLv", stored into totalFuelLvDataList.
 */
public TotalFuelModel returnTotalModel (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		totalFuelModel=new TotalFuelModel();
		totalFuelModel.monthTotalDistanceStr=jsonObject.getString("monthTotalDistance");
		totalFuelModel.dayAvgDistanceStr=jsonObject.getString("dayAvgDistance");
		totalFuelModel.monthFuelCostsStr=jsonObject.getString("monthFuelCosts");
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		String totalLvStr;
		arrayLength=jsonArray.length();
		totalLvList=new ArrayList<String>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
			     totalLvStr=jsonObjectTemp.getString("fuelLv");
				totalLvList.add(totalLvStr);
			}
		}
		totalFuelModel.totalFuelLvDataList=totalLvList;
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return totalFuelModel;
}


/**
 * Collects each element's "distance" string into distanceDataList, plus two monthly distance
 * totals from the top level.
 */
public DistanceModel returnDistanceModel (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		distanceModel=new DistanceModel();
		distanceModel.monthTotalDistanceStr=jsonObject.getString("monthTotalDistance");
		distanceModel.dayAvgDistanceStr=jsonObject.getString("dayAvgDistance");
		JSONArray jsonArray=jsonObject.getJSONArray("arr");
		
		String distanceStr;
		arrayLength=jsonArray.length();
		distanceList=new ArrayList<String>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
			    distanceStr=jsonObjectTemp.getString("distance");
				distanceList.add(distanceStr);
			}
		}
		distanceModel.distanceDataList=distanceList;
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return distanceModel;
}

/**
 * Reads fifteen name and number pairs as strings, all names first, then all numbers. A missing key
 * stops the fill there; if a name such as name7 is missing, name8 to name15 and every number stay
 * unset.
 */
public WhiteNameGetModel returnWhiteNameGetModel (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);

		whiteNameGetModel=new WhiteNameGetModel();
		whiteNameGetModel.name1=jsonObject.getString("name1");
		whiteNameGetModel.name2=jsonObject.getString("name2");
		whiteNameGetModel.name3=jsonObject.getString("name3");
		whiteNameGetModel.name4=jsonObject.getString("name4");
		whiteNameGetModel.name5=jsonObject.getString("name5");
		whiteNameGetModel.name6=jsonObject.getString("name6");
		whiteNameGetModel.name7=jsonObject.getString("name7");
		whiteNameGetModel.name8=jsonObject.getString("name8");
		whiteNameGetModel.name9=jsonObject.getString("name9");
		whiteNameGetModel.name10=jsonObject.getString("name10");
		whiteNameGetModel.name11=jsonObject.getString("name11");
		whiteNameGetModel.name12=jsonObject.getString("name12");
		whiteNameGetModel.name13=jsonObject.getString("name13");
		whiteNameGetModel.name14=jsonObject.getString("name14");
		whiteNameGetModel.name15=jsonObject.getString("name15");

		whiteNameGetModel.number1=jsonObject.getString("number1");
		whiteNameGetModel.number2=jsonObject.getString("number2");
		whiteNameGetModel.number3=jsonObject.getString("number3");
		whiteNameGetModel.number4=jsonObject.getString("number4");
		whiteNameGetModel.number5=jsonObject.getString("number5");
		whiteNameGetModel.number6=jsonObject.getString("number6");
		whiteNameGetModel.number7=jsonObject.getString("number7");
		whiteNameGetModel.number8=jsonObject.getString("number8");
		whiteNameGetModel.number9=jsonObject.getString("number9");
		whiteNameGetModel.number10=jsonObject.getString("number10");
		whiteNameGetModel.number11=jsonObject.getString("number11");
		whiteNameGetModel.number12=jsonObject.getString("number12");
		whiteNameGetModel.number13=jsonObject.getString("number13");
		whiteNameGetModel.number14=jsonObject.getString("number14");
		whiteNameGetModel.number15=jsonObject.getString("number15");

	} catch (JSONException e) {
		e.printStackTrace();
	}
	return whiteNameGetModel;
}


/**
 * Reads four top-level string fields. The model is assigned after the parse, so bad JSON returns
 * the previous one, or null.
 */
public GetParentUserModel returnGetParentUserModel (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);

		getParentUserModel=new GetParentUserModel();
		getParentUserModel.UserName=jsonObject.getString("UserName");
	
		getParentUserModel.FirstName=jsonObject.getString("FirstName");
	
		getParentUserModel.CellPhone=jsonObject.getString("CellPhone");
	
		getParentUserModel.Address=jsonObject.getString("Address");

	} catch (JSONException e) {
		e.printStackTrace();
	}
	return getParentUserModel;
}


/**
 * Reads four integer switches, then two time strings. The JSON key "StartTime" fills the StarTime
 * field.
 */
public UserPushDALModel returnUserPushDALModel (String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
		userPushDALModel=new UserPushDALModel();
		userPushDALModel.IsPush=jsonObject.getInt("IsPush");
		userPushDALModel.Sound=jsonObject.getInt("Sound");
		userPushDALModel.Shock=jsonObject.getInt("Shock");
		userPushDALModel.AllDayPush=jsonObject.getInt("AllDayPush");
		userPushDALModel.StarTime=jsonObject.getString("StartTime");
		userPushDALModel.EndTime=jsonObject.getString("EndTime");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return userPushDALModel;
}

/**
 * Returns the "value" key as text, or an empty string when parsing fails, so a stored empty value
 * and a failure look the same.
 */
public String returnValue(String jsonValue){
	
	try {
		jsonObject=new JSONObject(jsonValue);
	return jsonObject.getString("value");
	
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return "";
}

}

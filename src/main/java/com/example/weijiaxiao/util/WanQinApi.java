/*
 * Builds request URLs for a fixed external watch service: login, reading and setting a device's
 * function switches and call whitelist, live and past positions, and an address lookup from a
 * coordinate. Each method appends its arguments with StringBuilder onto a hard-coded host and
 * path. Nothing is encoded, so spaces, & or = in a value pass into the query as they are, and a
 * null argument becomes the text null. The class holds no state and sends no request itself.
 */
package com.example.weijiaxiao.util;

public class WanQinApi {

	/**
	 *
	 * Description: 获取玩亲登录API
	 *
	 * @param p_name
	 * @param p_pass
	 * @param networkType
	 * @return
	 */
	public static String getWanQinLogin(String p_name,String p_pass,int networkType){
		// The name and password are appended unencoded, and networkType goes under LoginType.
		StringBuilder url = new StringBuilder();
		url.append("http://www.wq520.com:8044/API/OpenAPIV2.asmx/Login?Name=");
		url.append(p_name);
		url.append("&Pass=");
		url.append(p_pass);
		url.append("&LoginType=");
		url.append(networkType);
		return url.toString();
	}
	
	/**
	 *
	 * Description:查询儿童手表功能开关状态
	 *
	 * @param deviceID
	 * @return
	 */
    public static String getWanQinSEEFNQuery(String deviceID){
    	StringBuilder url = new StringBuilder();
		// The device id is the only parameter and is appended as given.
		url.append("http://www.wq520.com:8044/API/OpenAPIV2.asmx/SEEFNQuery?deviceID=");
		url.append(deviceID);
    	return url.toString();
    }
	
	/**
	 * 
	 * Description:读取手表白名单
	 *
	 * @param deviceID
	 * @return
	 */
    public static String getWanQinWhite(String deviceID){
    	StringBuilder url = new StringBuilder();
		// Same pattern as the switch query, against the whitelist route.
		url.append("http://www.wq520.com:8044/API/OpenAPIV2.asmx/WhiteNameQty?deviceID=");
		url.append(deviceID);
    	return url.toString();
    }

    /**
     * Description: 设置保存手表开关接口
     *
     * @param deviceID
     * @param param1
     * @param param2
     * @param param3
     * @param param4
     * @param param5
     * @param param6
     * @param param7
     * @param param8
     * @return
     */
    public static String setWanQinSEEFNQuery(String deviceID,String param1,String param2,String param3,
    		String param4,String param5,String param6,
    		String param7,String param8){
    	// The query opens with an SN key whose value is left empty, followed by DeviceID and
    	// Param1 to Param8 in parameter order.
    	StringBuilder url = new StringBuilder();
		url.append("http://www.wq520.com:8044/API/OpenAPIV2.asmx/SendFNCommand?");
		url.append("SN=");
		url.append("&DeviceID=");
		url.append(deviceID);
		url.append("&Param1=");
		url.append(param1);
		url.append("&Param2=");
		url.append(param2);
		url.append("&Param3=");
		url.append(param3);
		url.append("&Param4=");
		url.append(param4);
		url.append("&Param5=");
		url.append(param5);
		url.append("&Param6=");
		url.append(param6);
		url.append("&Param7=");
		url.append(param7);
		url.append("&Param8=");
		url.append(param8);
    	return url.toString();
    }
    
    /**
     * 
     * Description:下发手表白名单给手表，最多15组名字和号码
     *
     * @param deviceID
     * @return
     */
    public static String setWanQinWhite(String deviceID,String p_name1,String p_phoneNum1,String p_name2,String p_phoneNum2
    		,String p_name3,String p_phoneNum3
    		,String p_name4,String p_phoneNum4
    		,String p_name5,String p_phoneNum5
    		,String p_name6,String p_phoneNum6
    		,String p_name7,String p_phoneNum7
    		,String p_name8,String p_phoneNum8
    		,String p_name9,String p_phoneNum9
    		,String p_name10,String p_phoneNum10
    		,String p_name11,String p_phoneNum11
    		,String p_name12,String p_phoneNum12
    		,String p_name13,String p_phoneNum13
    		,String p_name14,String p_phoneNum14
    		,String p_name15,String p_phoneNum15){
    	// The fifteen pairs are written as Name1, Number1 through Name15, Number15. Every slot is
    	// appended even when its value is null, which puts the text null into that key.
    	StringBuilder url = new StringBuilder();
		url.append("http://www.wq520.com:8044/API/OpenAPIV2.asmx/WhiteNameSet?deviceID=");
		url.append(deviceID);
		url.append("&Name1=");
		url.append(p_name1);
		url.append("&Number1=");
		url.append(p_phoneNum1);
		url.append("&Name2=");
		url.append(p_name2);
		url.append("&Number2=");
		url.append(p_phoneNum2);
		url.append("&Name3=");
		url.append(p_name3);
		url.append("&Number3=");
		url.append(p_phoneNum3);
		url.append("&Name4=");
		url.append(p_name4);
		url.append("&Number4=");
		url.append(p_phoneNum4);
		url.append("&Name5=");
		url.append(p_name5);
		url.append("&Number5=");
		url.append(p_phoneNum5);
		url.append("&Name6=");
		url.append(p_name6);
		url.append("&Number6=");
		url.append(p_phoneNum6);
		url.append("&Name7=");
		url.append(p_name7);
		url.append("&Number7=");
		url.append(p_phoneNum7);
		url.append("&Name8=");
		url.append(p_name8);
		url.append("&Number8=");
		url.append(p_phoneNum8);
		url.append("&Name9=");
		url.append(p_name9);
		url.append("&Number9=");
		url.append(p_phoneNum9);
		url.append("&Name10=");
		url.append(p_name10);
		url.append("&Number10=");
		url.append(p_phoneNum10);
		url.append("&Name11=");
		url.append(p_name11);
		url.append("&Number11=");
		url.append(p_phoneNum11);
		url.append("&Name12=");
		url.append(p_name12);
		url.append("&Number12=");
		url.append(p_phoneNum12);
		url.append("&Name13=");
		url.append(p_name13);
		url.append("&Number13=");
		url.append(p_phoneNum13);
		url.append("&Name14=");
		url.append(p_name14);
		url.append("&Number14=");
		url.append(p_phoneNum14);
		url.append("&Name15=");
		url.append(p_name15);
		url.append("&Number15=");
		url.append(p_phoneNum15);
    	return url.toString();
    }
    
    /**
     * 
     * Description:传入设备号码获取实时位置信息
     *
     * @param deviceNum
     * @return
     */
    public static String getWanQinChildPosition(String deviceNum){
    	StringBuilder url = new StringBuilder();
    	// The time zone and map type are fixed values; the time zone text contains spaces that are
    	// appended unescaped.
    	url.append("http://www.wq520.com:8044/API/OpenAPIV2.asmx/GetTracking?");
    	url.append("DeviceID=");
    	url.append(deviceNum);
    	url.append("&TimeZone=");
    	url.append("China Standard Time");
    	url.append("&MapType=");
    	url.append("Baidu");
    	return url.toString();
    }
    
    /**
     * 
     * Description:历史轨迹
     *
     * @param deviceNum
     * @param starttime
     * @param endtime
     * @param showLbs
     * @return
     */
    public static String getWanQinHistoryPosition(String deviceNum,String starttime,String endtime,int showLbs){
    	StringBuilder url = new StringBuilder();
    	// starttime and endtime pass through in whatever format the caller supplies. ShowLBS
    	// carries the int flag, and SelectCount is always 100.
    	url.append("http://www.wq520.com:8044/API/OpenAPIV2.asmx/GetDevicesHistory?");
    	url.append("DeviceID=");
    	url.append(deviceNum);
    	url.append("&StartTime=");
    	url.append(starttime);
    	url.append("&EndTime=");
    	url.append(endtime);
    	url.append("&TimeZone=");
    	url.append("China Standard Time");
    	url.append("&ShowLBS=");
    	url.append(showLbs);
    	url.append("&MapType=");
    	url.append("Baidu");
    	url.append("&SelectCount=");
    	url.append("100");
    	return url.toString();
    }
    
    /**
     * 
     * Description:根据经纬度获取详细地址
     *
     * @param lat
     * @param lng
     * @return
     */
    public static String getWanQinAddress(String lat,String lng){
    	StringBuilder url = new StringBuilder();
    	// lat and lng are strings appended as given, so the caller sets their precision and
    	// format.
    	url.append("http://www.wq520.com:8044/API/OpenAPIV2.asmx/GetAddress?");
    	url.append("Lat=");
    	url.append(lat);
    	url.append("&Lng=");
    	url.append(lng);
    	return url.toString();
    }
}

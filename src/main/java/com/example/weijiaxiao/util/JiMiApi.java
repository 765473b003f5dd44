package com.example.weijiaxiao.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds request URLs for the Jimi HTTP interface and sends nothing itself. Every string argument
 * goes through encode, and int arguments are appended as decimal text.
 */
public class JiMiApi {

	/**
	 * 基米平台http接口
	 */
	private static final String Jimi = "http://hz.jimilbs.net/API/ccsatAPI.asmx";
	
	/**
	 * A null value passes through unencoded, so string concatenation puts the literal text "null"
	 * into the query.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			// URLEncoder does form encoding, so a space becomes "+" and "+" in a number such as an
			// international prefix becomes "%2B".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this only guards the checked
			// exception.
			throw new IllegalStateException(e);
		}
	}
	
	/** 设置SOS号码
	 * @param strIMEI 硬件IMEI号
	 * @param Number1 SOS号码1
	 * @param Number2 SOS号码2
	 * @param Number3 SOS号码3
	 */
	public static String setJiMiSOS(String strIMEI,String Number1,String Number2,String Number3){
		// Parameter names and their order are kept exactly as written here. Passing null for an
		// unused slot sends the text "null", not an empty value.
		return  Jimi + "/SOSSet?IMEI="+encode(strIMEI)+"&Number1="+encode(Number1)+"&Number2="+encode(Number2)+"&Number3="+encode(Number3);
	}
	
	/** 设置亲情号
	 * @param strIMEI 硬件IMEI号
	 * @param Name1 亲情号备注1
	 * @param Number1 亲情号号码1
	 * @param Name2 亲情号备注2
	 * @param Number2 亲情号号码2
	 * @param Name3 亲情号备注3
	 * @param Number3 亲情号号码3
	 */
	public static String setJiMiFamilyNumber(String strIMEI,String Name1,String Number1,String Name2,String Number2,String Name3,String Number3){		
		return  Jimi + "/FamilyNumberSet?IMEI="+encode(strIMEI)+"&Name1="+encode(Name1)+"&Number1="+encode(Number1)+"&Name2="+encode(Name2)+"&Number2="+encode(Number2)+"&Name3="+encode(Name3)+"&Number3="+encode(Number3);
	}
	
	/** 设置白名单
	 * @param strIMEI 硬件IMEI号
	 * @param Name1 通讯录备注1
	 * @param Number1 通讯录号码1
	 * @param Name2 通讯录备注2
	 * @param Number2 通讯录号码2
	 * @param Name3 通讯录备注3
	 * @param Number3 通讯录号码3
	 * @param Name4 通讯录备注4
	 * @param Number4 通讯录号码4
	 * @param Name5 通讯录备注5
	 * @param Number5 通讯录号码5
	 * @param Name6 通讯录备注6
	 * @param Number6 通讯录号码6
	 * @param Name7 通讯录备注7
	 * @param Number7 通讯录号码7
	 * @param Name8 通讯录备注8
	 * @param Number8 通讯录号码8
	 * @param Name9 通讯录备注9
	 * @param Number9 通讯录号码9
	 * @param Name10 通讯录备注10
	 * @param Number10 通讯录号码10
	 * @param Name11 通讯录备注11
	 * @param Number11 通讯录号码11
	 * @param Name12 通讯录备注12
	 * @param Number12 通讯录号码12
	 * @param Name13 通讯录备注13
	 * @param Number13 通讯录号码13
	 * @param Name14 通讯录备注14
	 * @param Number14 通讯录号码14
	 * @param Name15 通讯录备注15
	 * @param Number15 通讯录号码15
	 */
	public static String setWhiteNumber(String strIMEI,String Name1,String Number1,String Name2,String Number2,String Name3,String Number3,String Name4,String Number4,
			String Name5,String Number5,String Name6,String Number6,String Name7,String Number7,String Name8,String Number8,String Name9,String Number9,String Name10,String Number10,
			String Name11,String Number11,String Name12,String Number12,String Name13,String Number13,String Name14,String Number14,String Name15,String Number15){		
		// All fifteen name/number pairs are always sent, so to clear a slot the caller must pass
		// an empty string rather than null.
		return  Jimi + "/WhiteNameSet?IMEI="+encode(strIMEI)+"&Name1="+encode(Name1)+"&Number1="+encode(Number1)+"&Name2="+encode(Name2)+"&Number2="+encode(Number2)+"&Name3="+encode(Name3)+"&Number3="+encode(Number3)+"&Name4="+encode(Name4)+"&Number4="+encode(Number4)+
			"&Name5="+encode(Name5)+"&Number5="+encode(Number5)+"&Name6="+encode(Name6)+"&Number6="+encode(Number6)+"&Name7="+encode(Name7)+"&Number7="+encode(Number7)+"&Name8="+encode(Name8)+"&Number8="+encode(Number8)+"&Name9="+encode(Name9)+"&Number9="+encode(Number9)+
		     	"&Name10="+encode(Name10)+"&Number10="+encode(Number10)+"&Name11="+encode(Name11)+"&Number11="+encode(Number11)+"&Name12="+encode(Name12)+"&Number12="+encode(Number12)+"&Name13="+encode(Name13)+"&Number13="+encode(Number13)+"&Name14="+encode(Name14)+
		     	"&Number14="+encode(Number14)+"&Name15="+encode(Name15)+"&Number15="+encode(Number15);
	}
	
	/** 设置定时定位
	 * @param strIMEI 硬件IMEI号
	 * @param SetVal 位置上报时间间隔
	 */
	public static String setTimeLocation(String strIMEI,int SetVal){
		// The query key is lower-case "setVal" although the Java parameter is SetVal. Keep the
		// key's spelling when editing.
		return Jimi + "/TimeLocation?IMEI="+encode(strIMEI)+"&setVal="+SetVal;
	}
	
	/**
	 * 设置手表响铃模式
	 * @param strIMEI 硬件IMEI号
	 * @param Mode 模式
	 */
	public static String setRingMode(String strIMEI,int Mode){
		return Jimi + "/RingMode?IMEI="+encode(strIMEI)+"&Mode="+Mode;
	}
	
	/** 获取SOS号码
	 * @param strImei IMEI号
	 */
	public static String getSOS(String strImei){
		return Jimi + "/SOSGet?IMEI="+encode(strImei);
	}
	
	/** 获取亲情号号码
	 * @param strImei IMEI号
	 */
	public static String getFamilyNumber(String strImei){
		return Jimi + "/FamilyNumberGet?IMEI="+encode(strImei);
	}
	/**
	 * 获取白名单那些号码
	 * */
	public static String getWhite(String strImei){
		return Jimi + "/WhiteNameGet?IMEI="+encode(strImei);
	}
	
	/** 获取SOS号码
	 * @param strImei IMEI号
	 */
	public static String getSOSNew(String strImei){
		// Same query as getSOS, but sent to the SOSGet_New endpoint.
		return Jimi + "/SOSGet_New?IMEI="+encode(strImei);
	}
	
	/** 获取亲情号号码
	 * @param strImei IMEI号
	 */
	public static String getFamilyNumberNew(String strImei){
		return Jimi + "/FamilyNumberGet_New?IMEI="+encode(strImei);
	}
	/**
	 * 获取白名单那些号码
	 * */
	public static String getWhiteNew(String strImei){
		return Jimi + "/WhiteNameGet_New?IMEI="+encode(strImei);
	}
	
	/**
	 * 设置sos和亲情号码
	 * */
	public static String setFamilyandSOS(String strImei,String name1, String number1, String name2, String number2, String name3, String number3){
		// The argument goes in the "imeis" parameter, and the keys here are lower-case, unlike
		// FamilyNumberSet.
		return Jimi + "/SetFamilyNumberByImeis?imeis="+ encode(strImei) +"&name1="+ encode(name1) +"&number1="+ encode(number1) +"&name2="+ encode(name2) +"&number2="+ encode(number2) +"&name3="+ encode(name3) +"&number3="+ encode(number3);
	}
}

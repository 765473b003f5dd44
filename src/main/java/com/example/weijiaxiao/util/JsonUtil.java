/*
 * Holds the string keys used to read and write JSON fields and HTTP request parameters as public
 * static final constants, with no behavior of its own. The top-level constants cover shared fields
 * such as the response state, user type and id. The nested classes group keys by message kind: app
 * update info, notices, homework, file types and orders. Several keys repeat the same string under
 * different classes, such as "senduid" in both Notice and Homework. Changing one constant's value
 * therefore leaves its twins unchanged.
 */
package com.example.weijiaxiao.util;

public class JsonUtil {
	
	public static class StudentInfoKey{
		/**
		 *	设备信息
		 */
		public final static String DEVICETYPE = "devicetype";
		/**
		 * app名字
		 */
		public final static String APPNAME = "appname";
		/**
		 * 包名
		 */
		public final static String APPPACKAGE = "apppackage";
		/**
		 * 升级地址
		 */
		public final static String APPURL_AND = "appurl_and";
		/**
		 * 升级地址
		 */
		public final static String APPURL_IOS = "appurl_ios";
		/**
		 * 升级内容
		 */
		public final static String APPALERT = "appalert";
		/**
		 * Holds the same string as the top-level STATE_MSG, but as a separate constant.
		 */
		public final static String STATE_MSG = "state_msg";
	}
	/**
	 * rong yun token
	 * */
	public final static String RONG_TOKEN = "token";
	public final static String MALLSTATUS = "mallstatus";
	/**
	 * 用户的类型 type
	 */
	public final static String TYPE = "type";
	/**
	 *  用户id
	 */
	public final static String ID = "id";
	/**
	 * resp state
	 */
	public final static String STATE = "state";
	/**
	 * Equal in value to StudentInfoKey.STATE_MSG; renaming the field means updating both
	 * constants.
	 */
	public final static String STATE_MSG = "state_msg";
	public final static String SUCCESS = "success";
	
	public final static String TEACHERID = "teacherid";
	public final static String NOTICE = "notice";
	public final static String HOMEWORK = "homework";
	
	/**
	 * Although this is an inner (non-static) class, its members are compile-time String constants,
	 * so callers read them as JsonUtil.Notice.CONTENT without any instance.
	 */
	public class Notice{
		public final static String SEND_ID = "senduid";
		public final static String SCHOOL_ID = "schoolid";
		public final static String CLASS_ID = "classid";
		
		public final static String CONTENT = "content";
		public final static String FLAG = "flag";
		public final static String TITLE = "title";
	}

	public class Homework {
		public final static String SEND_ID = "senduid";
		public final static String CLASS_ID = "classid";
		public final static String SCHOOL_ID = "schoolid";
		
		public final static String CONTENT = "content";
		public final static String FLAG = "flag";
		/**
		 * TILE holds the "title" key, the same string as Notice.TITLE.
		 */
		public final static String TILE = "title";
		public final static String COURSE_ID = "courseid";
		public final static String FINISH_TIME = "finishtime";
		public final static String AUDIO_URL = "audiourl";
		public final static String AUDIO_DURATION = "duration";
	}
	/**
	 * file type
	 */
	public final static String FILETYPE = "filetype";
	
	/**
	 * Values are file extensions without a leading dot, for example "jpg" for JPEG.
	 */
	public class FileType {
		public final static String JPEG = "jpg";
		public final static String AMR = "amr";
		public final static String AAC = "aac";
	}
	public static class MakeOrderInfo{
		/**
		 *	商品id
		 */
		public final static String PRODUCTID = "productid";
		public final static String PAYID = "payid";
		/**
		 * 支付类型
		 */
		public final static String PAYTYPE = "paytype";
		/**
		 * 支付地址 输出
		 */
		public final static String NOTIFY_URL = "notify_url";
		/**
		 * 交易单号 输出
		 */
		public final static String OUT_TRADE_NO = "out_trade_no";
		public final static String PARENTID = "parentid";
		/**
		 * 学校id
		 */
		public final static String SCHOOLID = "schoolid";
		
		/**
		 * 商品名称
		 */
		public final static String PRODUCTNAME = "productname";
		/**
		 * 商品总价
		 */
		public final static String FEE = "fee";
		/**
		 * 创建详单时间 
		 */
		public final static String CREATETIME = "createtime";
		/**
		 * paramters
		 */
		public final static String HTTP_TYPE = "type";
		/**
		 * Same string as PARENTID in this class, just as HTTP_TYPE equals the top-level TYPE value
		 * "type".
		 */
		public final static String HTTP_PARENTID = "parentid";
		public final static String HTTP_FILETYPE = "filetype";
		public final static String HTTP_IDCARDINFOID = "idcardinfoid";
		/**
		 * 固定参数
		 */
		public final static String SYSTYPE = "systype";
		public final static String SYSVERSION = "sysversion";
		public final static String SECRET = "secret";
		/**
		 * 结构
		 */
		public final static String PRODUCTS = "products";
		/**
		 * 圈外会员私有字段
		 * */
		public final static String IDCARDADDR = "idcardaddr";
		public final static String IDCARDNUM = "idcardnum";
		public final static String TRUENAME = "truename";
		/**
		 * orders
		 */
		public final static String CLASSID = "classid";
		public final static String NUMBER = "number";

	}
}

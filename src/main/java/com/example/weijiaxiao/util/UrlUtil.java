/*
 * Builds the request URLs the app sends to its school server. Most methods put Globals.DOMAIN in
 * front of an index.php route and append the caller's values as query parameters, while a few
 * static fields hold fixed page and image addresses. No method keeps state or performs a request.
 * Globals.DOMAIN is read on every call, whereas the static final fields capture it once when the
 * class initialises. Only passwords pass through Uri.encode; every other value is concatenated as
 * given, and a null argument appears as the text null.
 */
package com.example.weijiaxiao.util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtil {

	/**
	 * 幸福学校链接
	 */
	public static final String HAPPYSCHOOLURL = Globals.DOMAIN + "index.php?r=webInterface/happystudy&type=0";
	/**
	 * 家长助手链接
	 */
	public static final String PARENTSHELPERURL = Globals.DOMAIN + "index.php?r=webInterface/babyback";

	/**
	 * 班级朋友圈
	 */
	public static final String CLASSFRIENDSURL = Globals.DOMAIN
			+ "index.php?r=webInterface/getclassfreinds";

	/**
	 * 朋友圈老师默认头像
	 */
	public static final String CIRCLETEAHEADURL = Globals.DOMAIN + "/images/tman.png";

	/**
	 * 朋友圈家长默认头像
	 */
	public static final String CIRCLEPARHEADURL = Globals.DOMAIN + "/images/boy.png";
	/**
	 * 系统用户头像
	 */
	public static final String GROUP_PORTRAIT = "http://img5.duitang.com/uploads/item/201412/06/20141206111714_FnMuW.jpeg";

	/**
	 * STUDENT and PARENTS share the value 0, so a comparison against either one matches both;
	 * getSettingInfo uses PARENTS for 0 and TEACHER for 1.
	 */
	public static final int STUDENT = 0;
	public static final int PARENTS = 0;
	public static final int TEACHER = 1;
	public static final int HEADERMASTER = 2;

	/**
	 * 查询新用户绑定信息
	 */
	public static String bindNewUser =Globals.DOMAIN+"index.php?r=webInterface/bind";

	/**
	 * 老用户登录
	 * @param phoneNum
	 * @param pwd
	 * @param isTeacher
	 * @param apn
	 * @param p_imsi
	 * @return
	 */
	public static String getLoginUrl(String phoneNum, String pwd,int isTeacher, int apn, String p_imsi) {
		// Only the password goes through Uri.encode, so characters such as & or = in it cannot
		// split the query; the phone number and IMSI are appended raw.
		StringBuilder url = new StringBuilder();
		url.append(Globals.DOMAIN).append("index.php?r=webInterface/login");
		url.append("&mobile=").append(phoneNum);
		url.append("&password=").append(Uri.encode(pwd));
		url.append("&isteacher=").append(isTeacher);
		url.append("&type=").append(apn);
		url.append("&imsi=").append(p_imsi);

		return url.toString();
	}

	/**
	 * 获取融云链接
	 *
	 * @param teacherId
	 * @param userId
	 * @param singleTeacherId
	 * @param imsi
	 * @return
	 */
	public static String getRongIM(String teacherId, int userId,
			int singleTeacherId, int imsi) {
		// The parameters land under differently named keys: teacherId as mobile, userId as
		// bTeacher, singleTeacherId as bSingle and imsi as type.
		StringBuilder url = new StringBuilder();
		url.append(Globals.DOMAIN).append("index.php?r=webInterface/regtoken");
		url.append("&mobile=").append(teacherId);
		url.append("&bTeacher=").append(userId);
		url.append("&bSingle=").append(singleTeacherId);
		url.append("&type=").append(imsi);

		return url.toString();
	}

	public static String getHomeworkListUrlNew(String schoolId, String userId, int isTeacher) {
		// Unlike most builders here, this one returns null when the domain, school id or user id
		// is empty; TextUtils.isEmpty treats null and "" alike, so a caller has to check the
		// result before using it.
		if (TextUtils.isEmpty(Globals.DOMAIN) || TextUtils.isEmpty(schoolId)
				|| TextUtils.isEmpty(userId)) {
			return null;
		}
		else {
			return Globals.DOMAIN + "index.php?r=webInterface/homeworkFile&schoolid="
					+ schoolId + "&userid=" + userId + "&isteacher=" + isTeacher;
		}
	}

	/***
	 * 获取考勤列表
	 * @param schoolId
	 * @param userId
	 * @param isTeacher
	 * @param type
	 * @return
	 */
	public static String getAttendanceUrl(String schoolId, String userId, int isTeacher, String type) {
		// getAttendanceDataList builds the identical URL from the same four values; type is a
		// String and is appended verbatim.
		return Globals.DOMAIN
				+ "index.php?r=webInterface/attence&schoolid="
				+ schoolId + "&userid=" + userId + "&isteacher="
				+ isTeacher + "&type=" + type;
	}

	public static String getGNVideoUrl() {
		// Returns null rather than a bare route when no domain is set.
		if (TextUtils.isEmpty(Globals.DOMAIN)) {
			return null;
		} else {
			return Globals.DOMAIN
					+ "index.php?r=webInterface/VideoList";
		}
	}

	/**
	 * 获取消息通知列表
	 * @param schoolId
	 * @param userId
	 * @param isTeacher
	 * @return
	 */
	public static String getStuNoticeList(String schoolId, String userId, int isTeacher) {
		// getAlreadySendNotice produces exactly the same URL for the same arguments.
		return Globals.DOMAIN + "index.php?r=webInterface/notice&schoolid="
				+ schoolId + "&userid=" + userId + "&isteacher=" + isTeacher;

	}

	/**
	 * 触发已阅接口
	 * @return
	 */
	public static String getReplyUrl(String studentId, String noticeId) {
		// The notice id is placed before the student id, the reverse of the parameter order.
		return Globals.DOMAIN + "index.php?r=webInterface/notice_reply&noticeid=" + noticeId+"&studentid="+studentId;
	}

	/**
	 * 获取点评内容
	 * @param schoolId
	 * @param userId
	 * @param isTeacher
	 * @return
	 */
	public static String getCommentList(String schoolId, String userId, int isTeacher) {
		// getAlreadyCommented builds the same URL from the same three values.
		return Globals.DOMAIN + "index.php?r=webInterface/comment&schoolid="
				+ schoolId + "&userid=" + userId + "&isteacher=" + isTeacher;
	}

	/**
	 * 获取成绩内容
	 * @param schoolId
	 * @param userId
	 * @param classId
	 * @param isTeacher
	 * @return
	 */
	public static String getStudentMark(String schoolId, String userId, String classId, int isTeacher) {
		// classid is appended last, after isteacher, even though it is the third parameter.
		return Globals.DOMAIN + "index.php?r=webInterface/score&schoolid="
				+ schoolId + "&userid=" + userId + "&isteacher=" +isTeacher + "&classid=" + classId;
	}

	/**
	 * 获取课程表
	 * @param schoolId
	 * @param userId
	 * @param isTeacher
	 * @return
	 */
	public static String getSyllabus(String schoolId, String userId,int isTeacher) {
		return Globals.DOMAIN + "index.php?r=webInterface/schedule&schoolid="
				+ schoolId + "&userid=" + userId + "&isteacher=" + isTeacher;
	}

	/**
	 * 通讯录
	 * @param userId
	 * @param isTeacher
	 * @return
	 */
	public static String getContactUrl(String userId, int isTeacher) {
		return Globals.DOMAIN + "index.php?r=webInterface/contact&userid="
				+ userId + "&isteacher=" + isTeacher;
	}

	/**
	 * 修改信息链接
	 * @param userId
	 * @param id
	 * @return
	 */
	public static String getSettingInfo(int userId, String id) {
		// Starts empty, so any role other than 0 or 1 returns "" rather than null; for example
		// HEADERMASTER (2) yields "". Because STUDENT is also 0, a student code takes the
		// childreninfo route.
		String url = "";
		if (userId == PARENTS) {
			url = Globals.DOMAIN
					+ "index.php?r=webInterface/childreninfo&id=" + id;
		} else if (userId == TEACHER) {
			url = Globals.DOMAIN
					+ "index.php?r=webInterface/teacherinfo&id=" + id;
		}
		return url;
	}

	/**
	 * imei验证
	 * @return
	 */
	public static String getCheckIMEI() {
		return Globals.DOMAIN + "index.php?r=webInterface/devicenew";
	}

	/**
	 * 设备类型
	 * @param imei
	 * @return
	 */
	public static String getPhoneType(String imei) {
		// This route sits under web rather than webInterface, and its path begins with a slash
		// placed directly after DOMAIN.
		return Globals.DOMAIN + "/index.php?r=web/devicetype&imei=" + imei;
	}

	/**
	 * 绑定孩子链接
	 * @param userId
	 * @return
	 */
	public static String getBIndDataUrl(String userId) {
		return Globals.DOMAIN
				+ "index.php?r=webInterface/bindlist&userid=" + userId;
	}

	/**
	 * 修改密码
	 * @param phoneNum
	 * @param newPwd
	 * @param isTeacher
	 * @return
	 */
	public static String changePassword(String phoneNum, String newPwd,
			int isTeacher) {
		// As in getLoginUrl, only the new password is encoded; the phone number is sent under
		// mobile as given.
		return Globals.DOMAIN
				+ "index.php?r=webInterface/changepass&mobile=" + phoneNum
				+ "&newpass=" + Uri.encode(newPwd) + "&isteacher=" + isTeacher;
	}

	/**
	 * 手环设备数接口
	 * @param teacherId
	 * @return
	 */
	public static String getStudentDeviceList(String teacherId) {
		return Globals.DOMAIN
				+ "index.php?r=credits/getStudentList&teacherid=" + teacherId;
	}

	/**
	 * 班级课程信息
	 * @param phoneNum
	 * @param code
	 * @return
	 */
	public static String getClassAndCourseInfo(String phoneNum, int code) {
		// The phone number is sent under the userid key, and code under type.
		return Globals.DOMAIN
				+ "index.php?r=webInterface/classlist&userid=" + phoneNum
				+ "&type=" + code;
	}

	/**
	 * 已发送的通知
	 * @param schoolId
	 * @param userId
	 * @param isTeacher
	 * @return
	 */
	public static String getAlreadySendNotice(String schoolId, String userId, int isTeacher) {
		return Globals.DOMAIN + "index.php?r=webInterface/notice&schoolid="
				+ schoolId + "&userid=" + userId + "&isteacher=" + isTeacher;
	}

	/**
	 * 上传数据接口
	 * @return
	 */
	public static String getPostDataUrl() {
		return Globals.DOMAIN + "index.php?r=webInterface/publish";
	}

	/**
	 * 上传图片地址
	 *
	 * @return String
	 */
	public static String getPostNoticePicURL() {
		return Globals.DOMAIN + "index.php?r=webInterface/multimedia";
	}

	/**
	 * 班级学生名单
	 * @param classId
	 * @return
	 */
	public static String getStudentList(String classId) {
		return Globals.DOMAIN
				+ "index.php?r=webInterface/students&classid=" + classId;
	}

	/**
	 * 模板接口
	 * @return
	 */
	public static String getModelUrl() {
		return Globals.DOMAIN + "index.php?r=webInterface/Commentmodel";
	}

	/**
	 * 已经点评的列表接口
	 * @param schoolId
	 * @param userId
	 * @param isTeacher
	 * @return
	 */
	public static String getAlreadyCommented(String schoolId, String userId, int isTeacher) {
		return Globals.DOMAIN + "index.php?r=webInterface/comment&schoolid="
				+ schoolId + "&userid=" + userId + "&isteacher=" + isTeacher;
	}

	public static String getAttendanceDataList(String schoolId, String userId, int isTeacher, String type) {
		return Globals.DOMAIN
				+ "index.php?r=webInterface/attence&schoolid=" + schoolId
				+ "&userid=" + userId + "&isteacher=" + isTeacher
				+ "&type=" + type;
	}

	/**
	 * 销假
	 * @return
	 */
	public static String attendanceStuUrl() {
		return Globals.DOMAIN + "index.php?r=webInterface/attencesign";
	}

	/**
	 * 班级信息
	 * @param teacherId
	 * @param classId
	 * @param schoolId
	 * @return
	 */
	public static String getExamSubjectList(String teacherId, String classId, String schoolId) {
		return Globals.DOMAIN + "index.php?r=webInterface/cexam&teacherid="
				+ teacherId + "&classid=" + classId + "&schoolid=" + schoolId;
	}

	/***
	 *
	 * @param teacherId
	 * @param examId
	 * @param subId
	 * @return
	 */
	public static String getScore(String teacherId, String examId, String subId) {
		// subId is sent under the key subjectid.
		return Globals.DOMAIN + "index.php?r=webInterface/score2&teacherid="
				+ teacherId + "&examid=" + examId + "&subjectid=" + subId;
	}

	public static String postExam() {
		return Globals.DOMAIN + "index.php?r=webInterface/addExam";
	}

	/**
	 * 试卷上传
	 *
	 * @return
	 */
	public static String postScorePic() {
		return Globals.DOMAIN + "index.php?r=webInterface/scorepic";

	}

	/**
	 * 绑定推送token
	 *
	 * @param imsi
	 * @param userId
	 * @param isTeacher
	 * @param type
	 * @return
	 */
	public static String getBindJpushIdUrl(String imsi, String userId, int isTeacher, int type) {
		// The imsi argument is sent as the token value, and userId under user.
		return Globals.DOMAIN + "index.php?r=webInterface/appletoken&token="
				+ imsi + "&user=" + userId + "&isteacher=" + isTeacher
				+ "&type=" + type;
	}

	/**
	 * 商城
	 * @param schoolId
	 * @return
	 */
	public static String getVerifyShop(String schoolId) {
		// This pay route takes only the school id, like getSchoolShop and getHotLine.
		return Globals.DOMAIN + "index.php?r=pay/mallStatus&schoolid="
				+ schoolId;
	}

	/**
	 * 商品列表
	 * @param schoolId
	 * @return
	 */
	public static String getSchoolShop(String schoolId) {
		return Globals.DOMAIN + "index.php?r=pay/productList&schoolid="
				+ schoolId;
	}

	/**
	 * 提交身份证信息
	 * @return
	 */
	public static String getPostIdCardInfo() {
		return Globals.DOMAIN + "index.php?r=pay/idCardInfo";
	}

	/**
	 * 提交身份证图片
	 * @return
	 */
	public static String getPostIdCardPic() {
		return Globals.DOMAIN + "index.php?r=pay/multimedia";
	}

	/**
	 * 提交订单
	 * @return
	 */
	public static String getMakeOrderUrl() {
		return Globals.DOMAIN + "index.php?r=pay/submitOrder";
	}

	/**
	 * 订单接口
	 * @param parentId
	 * @param studentId
	 * @return
	 */
	public static String getOrderListUrl(String parentId, String studentId) {
		return Globals.DOMAIN + "index.php?r=pay/payHistory&parentid="
				+ parentId + "&studentid=" + studentId;
	}

	/**
	 * 获取热线电话
	 * @param schoolId
	 * @return
	 */
	public static String getHotLine(String schoolId) {
		return Globals.DOMAIN + "index.php?r=pay/getTel&schoolid=" + schoolId;
	}

	public static String getOrderDetails(int orderId) {
		// The int order id becomes its decimal text through string concatenation.
		return Globals.DOMAIN + "index.php?r=pay/payDetail&id=" + orderId;
	}

	/**
	 * 实名制知情同意书
	 * @return
	 */
	public static String getRealNameProtocol() {
		// Static pages are appended directly to DOMAIN, without going through the index.php
		// router.
		return Globals.DOMAIN + "real_name_rule.html";
	}

	/**
	 * 手机入网协议
	 * @return
	 */
	public static String getNetworkAccessProtocol() {
		return Globals.DOMAIN + "network_access_protocol.html";
	}

	/**
	 * 获取类型表
	 */
	public static String getTypeList() {
		return Globals.DOMAIN + "index.php?r=helper/typeList";

	}

	/**
	 * 获取问题列表
	 * @param fid
	 * @return
	 */
	public static String getQusetionList(String fid) {
		return Globals.DOMAIN + "index.php?r=helper/questionList&fid=" + fid;
	}

	/**
	 * 删除监护人
	 * @param loginUserId
	 * @param deleteUserId
	 * @return
	 */
	public static String getDeleteParent(String loginUserId, String deleteUserId) {
		// deleteUserId is sent under the mobile key, and loginUserId under userid.
		return Globals.DOMAIN + "index.php?r=webInterface/binddel&userid="
				+ loginUserId + "&mobile=" + deleteUserId;
	}

	/**
	 * 获取首页设备类型接口
	 *
	 * @param imei
	 * @return
	 */

	public static String getDeviceType(String imei) {
		return Globals.DOMAIN + "index.php?r=webInterface/getdevicetype&imei="
				+ imei;
	}

	/**
	 * 获得考勤类型列表
	 * @param isStudent
	 * @return
	 */
	public static String getAttendance(int isStudent) {
		// Built on Globals.ATTENDANCETYPE instead of DOMAIN, as is addStatistics; isStudent is
		// sent under the isTeacher key.
		return Globals.ATTENDANCETYPE + "index.php?r=webInterface/AttenceTypeList&isTeacher=" + isStudent;
	}

	/**
	 * 点击监听
	 * @param schoolId
	 * @return
	 */
	public static String addStatistics(String schoolId) {
		// Also rooted at Globals.ATTENDANCETYPE; the school id goes under the key shoolid as
		// written, and statistics is always 1.
		return Globals.ATTENDANCETYPE + "index.php?r=webInterface/statistics_add&shoolid=" + schoolId + "&statistics=1";
	}

	/**
	 * 获取最后几条走失的儿童信息
	 *
	 * @return
	 */
	public static String getLostChild() {
		// Returns a fixed address that ignores both Globals bases, so changing the configured
		// domain does not affect it.
		return "http://203.0.113.10:30308/getLastId";
	}

}

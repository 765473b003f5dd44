/*
 * Acts as the Android Application object. At process start it installs MultiDex, and onCreate then
 * sets up crash capture, the OkGo and EasyHttp clients, shared preferences, the JMessage IM
 * client, the Baidu map SDK, one push provider chosen by system type, and the AdHub SDK. The
 * running instance is kept in a static field so that static helpers and other classes can reach
 * it. It also holds the logged-in session: user ids, credentials, class and course JSON arrays,
 * and order data. saveData2Bundle and getDataFromBundle copy that session to and from a Bundle,
 * and clearUserData resets it while finishing every tracked activity.
 */
package com.example.weijiaxiao;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.baidu.mapapi.SDKInitializer;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.GroupFriend;
import com.example.weijiaxiao.databean.LogoarrBean;
import com.example.weijiaxiao.databean.PayOrderBean;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.im.GlobalEventListener;
import com.example.weijiaxiao.im.HttpConfig;
import com.example.weijiaxiao.push.PushUtils;
import com.example.weijiaxiao.push.UPushService;
import com.example.weijiaxiao.util.CrashHandler;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.MyContext;
import com.example.weijiaxiao.util.SharePreferenceManager;
import com.hubcloud.adhubsdk.AdHub;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.simple.spiderman.SpiderMan;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONArray;

import yh.org.shunqinglib.app.ShunQingApp;

/**
 * Extends ShunQingApp, so the super.attachBaseContext and super.onCreate calls run that class's
 * setup before this class's own steps.
 */
public class WjxApp extends ShunQingApp{

    /**
     * These message lists and the isAtMe/isAtall maps are static, so every screen sees the same
     * contents for the life of the process; nothing in this class clears them.
     */
    public static List<Message> ids = new ArrayList<>();
    public static final int IMAGE_MESSAGE = 1;
    public static final int FILE_MESSAGE = 4;
    /** 添加好友 */
    public static final int ADD_FRIEND_REQUEST_CODE = 3;
    public static final String MSG_LIST_JSON = "msg_list_json";
    public static final int TAKE_PHOTO_MESSAGE = 2;
    public static final String MSG_JSON = "msg_json";
    public static final int TAKE_LOCATION = 3;
    public static String PICTURE_DIR = "sdcard/Wjx/pictures/";
    /**
     * This field is never assigned in this class, so it stays null until another class sets it.
     */
    public static String THUMP_PICTURE_DIR;
    public static String FILE_DIR = "sdcard/Wjx/recvFiles/";
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String GROUP_ID = "groupId";
    public static final String MEMBERS_COUNT = "membersCount";
    public static final int REQUEST_CODE_CHAT_DETAIL = 14;
    public static final int REQUEST_CODE_FRIEND_INFO = 16;
    public static final int REQUEST_CODE_FRIEND_LIST = 17;
    public static final int RESULT_CODE_CHAT_DETAIL = 15;
    public static final int REQUEST_CODE_ALL_MEMBER = 21;
    public static final int RESULT_CODE_ALL_MEMBER = 22;
    public static final int RESULT_CODE_SELECT_FRIEND = 23;
    public static final String CONV_TITLE = "conv_title";
    public static final String NAME = "name";
    public static final int RESULT_CODE_SELECT_PICTURE = 8;
    //上次输入框内最后的草稿
    public static final String DRAFT = "draft";

    public static final String CONV_TYPE = "conversationType";
    public static final String ATALL = "atall";
    public static final int RESULT_CODE_SEND_LOCATION = 25;
    public static final int REQUEST_CODE_SEND_FILE = 26;
    public static final int RESULT_CODE_SEND_FILE = 27;
    public static final String POSITION = "position";

    public static final String MsgIDs = "msgIDs";
    public static final String SEND_TYPE = "send_type";

    public static final int BUSINESS_CARD = 7;
    public static final int TACK_VIDEO = 5;
    public static final int RESULT_CODE_BROWSER_PICTURE = 13;
    public static final int TACK_VOICE = 6;

    public String loginImErrorMsg = "";

    private static boolean isTest = false;
    private static boolean isConnectRong = false;

    /**
     * Set by the constructor and again in onCreate; getApp, getWjxApp, the toast helpers and
     * getDataFromBundle all read this static reference instead of receiving a context.
     */
    private static WjxApp wjxApp;
    public static int type = 0;

    /**
     * Filled by initPush from PushUtils.getSystem(); only "sys_miui" selects MiPush, and any other
     * value selects Umeng. setSystemUi can overwrite it later, but that does not re-run push
     * setup.
     */
    public static String SYSTEM_UI = "";

    private static PushAgent mPushAgent;
    public static final String MIPUSH_APPID = "YOUR_MIPUSH_APP_ID";
    public static final String MIPUSH_APPKEY = "YOUR_MIPUSH_APP_KEY";

    public static List<UserInfo> alreadyRead = new ArrayList<>();
    public static List<UserInfo> unRead = new ArrayList<>();
    public static ArrayList<String> selectedUser;
    public static final int RESULT_CODE_AT_MEMBER = 31;
    public static final int RESULT_CODE_AT_ALL = 32;
    private static final String TAG = WjxApp.class.getSimpleName();

    private String siteurl;
    private String schoolID;
    private String userID;
    private JSONArray classListArray;
    private JSONArray courseListArray;
    private JSONArray teacherListArray;
    private JSONArray teacherCourseArray;
    /**
     * Both flags start at 0. clearUserData sets them to -1, and a restore from a Bundle without
     * the key gives 0 again.
     */
    private int openall_class = 0;
    private int openall_course = 0;
    private String phoneNum;
    private String userName;
    private String passWord;
    /**
     * Has no initializer, so it starts at 0. clearUserData sets -1, and getDataFromBundle falls
     * back to 0 when the key is absent.
     */
    private int isTeacher;
    private ArrayList<LogoarrBean> logoarrBeanList;
    private ArrayList<StudentBean> studentBeanArrayList;
    private ArrayList<GroupFriend> groupFriends;
    /**
     * Written only by the Umeng register callbacks (the token on success, "" on failure) or by
     * outside callers; the MiPush path in this class never sets it.
     */
    private static String deviceToken = "";

    private static boolean isBindDeviceToken = false;

    /**
     * Static, so these outlive any single instance. They start as null, and clearUserData sets all
     * three to "", while the restore code may put null back when keys are missing.
     */
    private static String token,orderTime,orderNum;
    private static PayOrderBean payOrderBean;

    public WjxApp() {
        // Publishes the instance before onCreate runs, so static helpers already have a context
        // during attachBaseContext and super.onCreate.
        wjxApp = this;
    }

    /**
     * Holds strong references to activities until removeActivity is called for each one; out and
     * clearUserData finish the entries but do not remove them.
     */
    private static ArrayList<BaseActivity> activityArrayList = new ArrayList<>();

    private String schoolname;
    private String Aurora = "";

    public static WjxApp getApp(){
        // When no instance exists yet, this builds one and calls onCreate on it directly;
        // otherwise it returns the instance the system created.
        if(null == wjxApp){
            wjxApp = new WjxApp();
            wjxApp.onCreate();
        }
        return wjxApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded by the SDK setup that follows.
        MultiDex.install(this);
    }

    public static Map<Long ,Boolean> isAtMe = new HashMap<>();
    public static Map<Long ,Boolean> isAtall = new HashMap<>();

    private String adHubAppId = "YOUR_ADHUB_APP_ID";

    public static List<Message> forwardMsg = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The static reference is refreshed first so that any initializer below that reaches the
        // app through getApp or the toast helpers gets this instance. The remaining calls run in a
        // fixed startup order, so new code that relies on preferences or HTTP configuration
        // belongs after those steps.
        wjxApp = this;
        SpiderMan.init(this); // 全局异常捕捉处理
        HttpOkGo(); //网络请求
        CrashHandler.getInstance().init(this);
        SharePreferenceManager.init(getApplicationContext(), "wjx");// 为了使用SP本地管理存储信息
        initIM();// 初始化Jmessage imsdk

        SDKInitializer.initialize(this);
        MyContext.init(this); // 引用工具类初始化
        EasyHttp.init(this);
        HttpConfig.initConfig(); // 网络请求配置初始化
        initPush(); // 推送初始化
        initAdHub();
    }

    private void initIM(){
        Log.e("jackshao====>","init");
        JMessageClient.setDebugMode(true);
        // Turns on debug logging, then initializes the IM client. The listener that follows is
        // built on the application context, so IM events keep arriving regardless of which
        // activity is open.
        cn.jpush.im.android.api.JMessageClient.init(this,true);
        // 注册通知监听，用于处理消息，会话变化
        cn.jpush.im.android.api.JMessageClient.registerEventReceiver(new GlobalEventListener(getApplicationContext()));
    }

    public boolean isbIsShowUpdate() {
        // Backed by a plain boolean field that defaults to false until setbIsShowUpdate is called.
        return bIsShowUpdate;
    }

    public void setbIsShowUpdate(boolean bIsShowUpdate) {
        this.bIsShowUpdate = bIsShowUpdate;
    }

    // 是否要嵌入显示自己的版本更新页面
    private boolean bIsShowUpdate;

    private void initAdHub() {
        AdHub.initialize(getApplicationContext(), adHubAppId);
    }

    //网络请求
    private void HttpOkGo(){
        // OkGo.init has to come before getInstance is configured. Each of the three timeouts is
        // 60000 ms, which is 60 seconds.
        OkGo.init(this);
        // Any exception during configuration is printed and swallowed, so startup continues with
        // whatever settings were applied before the failure.
        try {
            OkGo.getInstance()
                    // 打开该调试开关,打印级别INFO,并不是异常,是为了显眼,不需要就不要加入该行
                    // 最后的true表示是否打印okgo的内部异常，一般打开方便调试错误
                    .debug("OkGo", Level.INFO, true)
                    .setConnectTimeout(60000L)  //全局的连接超时时间

                    .setReadTimeOut(60000L)     //全局的读取超时时间

                    .setWriteTimeOut(60000L)    //全局的写入超时时间
                    //全局统一设置缓存模式,不使用缓存
                    .setCacheMode(CacheMode.NO_CACHE)
                    //全局统一设置缓存时间,永不过期
                    .setCacheTime(-1L)
                    //全局统一设置超时重连次数,设置为0即不重连
                    .setRetryCount(0)
            ;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initPush(){
        SYSTEM_UI = PushUtils.getSystem();
        // Exactly one push provider is registered per process start: MiPush for "sys_miui", and
        // Umeng in every other case, including an empty string.
        switch (SYSTEM_UI){
            case "sys_miui":
                initMiPush();
                break;
            default:
                initUMENG();
                break;
        }
    }

    private void initMiPush(){
        // 只在主进程中注册小米推送
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        boolean isMain=false;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Application.onCreate runs once in every process of the app. Matching both this pid
            // and a process name equal to the package name limits MiPush registration to the main
            // process.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isMain = true;
            }
        }
        // When no entry matches, neither registration nor the logger hook happens, and the Umeng
        // path is not tried as a fallback.
        if (isMain) {
            MiPushClient.registerPush(this, MIPUSH_APPID, MIPUSH_APPKEY);
            // Routes MiPush SDK logs to Log.d under this class's TAG; setTag is ignored, so every
            // line uses that one tag.
            Logger.setLogger(this, new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                    // ignore
                }
                @Override
                public void log(String content, Throwable t) {
                    Log.d(TAG, content, t);
                }
                @Override
                public void log(String content) {
                    Log.d(TAG, content);
                }
            });
        }
    }

    private void initUMENG() {
        // This is the only place in this class, apart from setmPushAgent, where the static agent
        // is set, so getmPushAgent returns null after the MiPush branch.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                WjxApp.setDeviceToken(deviceToken);
                LogUtil.printDataLog(TAG + ":" + deviceToken);
                //注册成功会返回device token
            }

            @Override
            public void onFailure(String s, String s1) {
                // Resets the token to "" on failure so that getDeviceToken does not keep a value
                // from an earlier registration.
                WjxApp.setDeviceToken("");
            }
        });
        // Registered push messages are delivered to UPushService.
        mPushAgent.setPushIntentServiceClass(UPushService.class);

        //自定义消息处理
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The work is posted to the main looper because a Toast needs a thread with a
                // Looper, and this callback may arrive on another thread; that is why context and
                // msg are final.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // Records a click for the message with UTrack, then shows its custom
                        // payload as a long toast.
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }

    public static void setSystemUi(String systemUi){
        WjxApp.SYSTEM_UI = systemUi;
    }

    public static String getSystemUi(){
        return WjxApp.SYSTEM_UI;
    }

    public static String getOrderTime(){
        return WjxApp.orderTime;
    }

    public static void setOrderTime(String orderTime){
        WjxApp.orderTime = orderTime;
    }

    public static String getOrderNum(){
        return WjxApp.orderNum;
    }

    public static void setOrderNum(String orderNum){
        WjxApp.orderNum = orderNum;
    }

    public static PayOrderBean getPayOrderBean() {
        return payOrderBean;
    }

    public static void setPayOrderBean(PayOrderBean payOrderBean) {
        WjxApp.payOrderBean = payOrderBean;
    }

    public static boolean isTest(){
        return isTest;
    }

    public static void setIsTest(boolean isTest){
        WjxApp.isTest = isTest;
    }

    public static boolean isBindDeviceToken(){
        return isBindDeviceToken;
    }

    public static void setIsBindDeviceToken(boolean isBindDeviceToken){
        WjxApp.isBindDeviceToken = isBindDeviceToken;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setDeviceToken(String deviceToken) {
        WjxApp.deviceToken = deviceToken;
    }

    public static PushAgent getmPushAgent() {
        return mPushAgent;
    }

    public static void setmPushAgent(PushAgent mPushAgent) {
        WjxApp.mPushAgent = mPushAgent;
    }

    public String getSiteurl() {

        return siteurl;
    }

    public void setSiteurl(String siteurl) {
        this.siteurl = siteurl;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public JSONArray getClassListArray() {
        return classListArray;
    }

    public void setClassListArray(JSONArray classListArray) {
        this.classListArray = classListArray;
    }

    public JSONArray getCourseListArray() {
        return courseListArray;
    }

    public void setCourseListArray(JSONArray courseListArray) {
        this.courseListArray = courseListArray;
    }

    public JSONArray getTeacherListArray() {
        return teacherListArray;
    }

    public void setTeacherListArray(JSONArray teacherListArray) {
        this.teacherListArray = teacherListArray;
    }

    public JSONArray getTeacherCourseArray() {
        return teacherCourseArray;
    }

    public void setTeacherCourseArray(JSONArray teacherCourseArray) {
        this.teacherCourseArray = teacherCourseArray;
    }

    public int getOpenall_class() {
        return openall_class;
    }

    public void setOpenall_class(int openall_class) {
        this.openall_class = openall_class;
    }

    public int getOpenall_course() {
        return openall_course;
    }

    public void setOpenall_course(int openall_course) {
        this.openall_course = openall_course;
    }

    public ArrayList<GroupFriend> getGroupFriends() {
        return groupFriends;
    }

    public void setGroupFriends(ArrayList<GroupFriend> groupFriends) {
        this.groupFriends = groupFriends;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        WjxApp.token = token;
    }

    public static boolean isConnectRong() {
        return isConnectRong;
    }

    public static void setConnectRong(boolean isConnectRong) {
        WjxApp.isConnectRong = isConnectRong;
    }


    public static void addActivity(BaseActivity baseActivity) {
        // Duplicates are allowed: adding the same activity twice keeps two entries, and
        // removeActivity drops only the first match, since ArrayList.remove(Object) removes one
        // occurrence.
        activityArrayList.add(baseActivity);
    }

    public static void removeActivity(BaseActivity baseActivity) {
        activityArrayList.remove(baseActivity);
    }

    public static void out() {
        // Finishes every tracked activity without touching session fields; clearUserData does the
        // same after resetting them.
        for (BaseActivity activity : activityArrayList) {
            activity.finish();
        }
    }

    public static WjxApp getWjxApp() {
        return WjxApp.wjxApp;
    }


    /**
     * 获取当前版本的版本名
     * @return 获取失败时返回空串
     */
    public String getVersionName() {
        //获取包管理器
        PackageManager pm = this.getPackageManager();
        //通过包管理器获得本应用的包信息
        String versionName = "";
        try {
            // The GET_CONFIGURATIONS flag only adds configuration data to PackageInfo. versionName
            // is filled either way, so only a missing package leads to the "" result.
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取SIM卡的用户标识(IMSI)
     * @return 获取失败时返回空串
     */
    public String getImei() {
        String imei = "";
        // Without phone-state permission the call throws a SecurityException, which the generic
        // catch turns into "". With no SIM, getSubscriberId can also return null, so callers can
        // receive null as well as "".
        try {
            //获取电话管理器
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            //getSubscriberId() 获取 IMSI
            imei = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printErrorLog(TAG + ":" + e.toString());
        }
        return imei;
    }

    public void clearUserData() {
        // Assigns fields directly instead of calling setPhoneNum, setUserID or setUserName,
        // because those setters ignore empty input; setUserName("") would keep the old name.
        // logoarrBeanList, schoolname and the device token are left as they are.
        isTeacher = -1;
        studentBeanArrayList = null;
        groupFriends = null;
        phoneNum = "";
        userID = "";
        userName = "";
        passWord = "";
        WjxApp.setToken("");
        setAurora("");

        classListArray = null;
        courseListArray = null;
        teacherCourseArray = null;
        teacherListArray = null;
        // -1 here differs from the 0 that getDataFromBundle uses when the key is missing, so a
        // cleared session and a restored-without-data session end up with different values.
        openall_class = -1;
        openall_course = -1;
        schoolID = "";
        siteurl = "";

        // The order fields are static, so clearing them affects every reference to the app, not
        // only this instance.
        payOrderBean = null;
        orderTime = "";
        orderNum = "";

        // Null entries are skipped, and the list itself is not emptied here.
        for (BaseActivity baseActivity : activityArrayList) {
            if (baseActivity != null)
                baseActivity.finish();
        }
    }

    public void saveData2Bundle(Bundle bundle) {
        // Uses the same keys that getDataFromBundle reads, so renaming a key means changing both
        // methods.
        LogUtil.printDescriptionLog(TAG + ":保存数据");

        bundle.putInt("isTeacher", isTeacher);
        // Lists go in as Serializable or Parcelable, so LogoarrBean and StudentBean lists depend
        // on their element types being serializable, and groupFriends on GroupFriend being
        // Parcelable.
        bundle.putSerializable("bannerList", logoarrBeanList);
        bundle.putSerializable("studentList", studentBeanArrayList);
        bundle.putParcelableArrayList("groupfriendlist", groupFriends);
        bundle.putString("mobile", phoneNum);
        bundle.putString("USERID", userID);
        bundle.putString("userName", userName);
        bundle.putString("password", passWord);
        bundle.putString("token", WjxApp.getToken());

        // JSONArray is neither Parcelable nor Serializable, so each array is stored as its JSON
        // text. A null array leaves the key absent, and the restore then reads "" and keeps the
        // current field.
        if(classListArray!=null){
            bundle.putString("classlistarray", classListArray.toString());
        }

        if(courseListArray!=null){
            bundle.putString("courselistarray", courseListArray.toString());
        }

        if(teacherListArray!=null){
            bundle.putString("teacherlistarray", teacherListArray.toString());
        }

        if(teacherCourseArray!=null){
            bundle.putString("teachercoursearray", teacherCourseArray.toString());
        }

        bundle.putInt("openall_class", openall_class);
        bundle.putInt("openall_course", openall_course);
        bundle.putString("schoolid", schoolID);
        bundle.putString("siteurl", siteurl);

        bundle.putParcelable("payOrderBean", payOrderBean);
        bundle.putString("ordertime", orderTime);
        bundle.putString("ordernum", orderNum);
    }

    public void getDataFromBundle(Bundle savedInstanceState) {
        // Writes into the static instance rather than this, so the restore lands on whatever
        // instance getApp would return.
        LogUtil.printDescriptionLog(TAG + ":恢复数据");

        int isTeacher = savedInstanceState.getInt("isTeacher", 0);
        WjxApp.wjxApp.setIsTeacher(isTeacher);
        ArrayList<LogoarrBean> bannerList = (ArrayList<LogoarrBean>) savedInstanceState.getSerializable("bannerList");
        // A missing list is replaced with an empty one because setLogoarrBeanList ignores null.
        // After a restore the banner list is therefore never null.
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        }
        WjxApp.wjxApp.setLogoarrBeanList(bannerList);

        ArrayList<StudentBean> studentList = (ArrayList<StudentBean>) savedInstanceState.getSerializable("studentList");
        WjxApp.wjxApp.setStudentBeanArrayList(studentList);

        ArrayList<GroupFriend> groupfriendlist = savedInstanceState.getParcelableArrayList("groupfriendlist");
        WjxApp.wjxApp.setGroupFriends(groupfriendlist);

        // The "" default covers a missing key, and the null check covers an explicitly stored
        // null. setPhoneNum then skips "", so a session saved after clearUserData restores without
        // blanking the current number.
        String mobile = savedInstanceState.getString("mobile", "");
        if (mobile == null) {
            mobile = "";
        }
        WjxApp.wjxApp.setPhoneNum(mobile);

        // A null or empty userID is ignored by setUserID, and the current value stays.
        String userID = savedInstanceState.getString("USERID");
        WjxApp.wjxApp.setUserID(userID);

        String userName = savedInstanceState.getString("userName");
        if (userName == null) {
            userName = "";
        }
        WjxApp.wjxApp.setUserName(userName);

        String password = savedInstanceState.getString("password");
        // setPassWord has no check, so a missing key sets the password to null.
        WjxApp.wjxApp.setPassWord(password);

        String token = savedInstanceState.getString("token");
        WjxApp.setToken(token);

        // All four arrays share one try block. If the class list text fails to parse, the course,
        // teacher and teacher-course arrays are not restored either, and the exception is only
        // printed.
        try {
            String classlistarray = savedInstanceState.getString("classlistarray", "");
            if (!TextUtils.isEmpty(classlistarray)) {
                WjxApp.wjxApp.setClassListArray(new JSONArray(classlistarray));
            }
            String courselistarray = savedInstanceState.getString("courselistarray", "");
            if (!TextUtils.isEmpty(courselistarray)) {
                WjxApp.wjxApp.setCourseListArray(new JSONArray(courselistarray));
            }
            String teacherlistarray = savedInstanceState.getString("teacherlistarray", "");
            if (!TextUtils.isEmpty(teacherlistarray)) {
                WjxApp.wjxApp.setTeacherListArray(new JSONArray(teacherlistarray));
            }
            String teachercoursearray = savedInstanceState.getString("teachercoursearray", "");
            if (!TextUtils.isEmpty(teachercoursearray)) {
                WjxApp.wjxApp.setTeacherCourseArray(new JSONArray(teachercoursearray));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        int openall_class = savedInstanceState.getInt("openall_class", 0);
        WjxApp.wjxApp.setOpenall_class(openall_class);

        int openall_course = savedInstanceState.getInt("openall_course", 0);
        WjxApp.wjxApp.setOpenall_course(openall_course);

        // setSchoolID and setSiteurl accept null, so missing keys leave these fields null instead
        // of "".
        String schoolid = savedInstanceState.getString("schoolid");
        WjxApp.wjxApp.setSchoolID(schoolid);

        String siteurl = savedInstanceState.getString("siteurl");
        WjxApp.wjxApp.setSiteurl(siteurl);

        // The order bean and both order strings go to the static setters, with null when the keys
        // are missing.
        PayOrderBean payOrderBean = savedInstanceState.getParcelable("payOrderBean");
        WjxApp.setPayOrderBean(payOrderBean);

        String ordertime = savedInstanceState.getString("ordertime");
        WjxApp.setOrderTime(ordertime);

        String ordernum = savedInstanceState.getString("ordernum");
        WjxApp.setOrderNum(ordernum);
    }

    public static void toastResult(String s) {
        // Null or empty text shows nothing. The static instance is the toast context, so it has to
        // be set before this is called.
        if (TextUtils.isEmpty(s)) return;
        Toast.makeText(WjxApp.wjxApp, s, Toast.LENGTH_SHORT).show();
    }

    public static void tostResult(@NonNull int resId) {
        try {
            // getString throws for an unknown resource id. That case is logged and replaced by a
            // generic fallback toast, while a resource that resolves to an empty string shows
            // nothing.
            String s = wjxApp.getString(resId);
            if (TextUtils.isEmpty(s)) return;
            Toast.makeText(wjxApp, s, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.printErrorLog(TAG + ":" + e.toString());
            Toast.makeText(WjxApp.wjxApp, "出了一点小问题", Toast.LENGTH_SHORT).show();
        }
    }

    /***********************************get/set*********************************************/
    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        // Null or empty input leaves the current number, so only clearUserData can blank it.
        if (TextUtils.isEmpty(phoneNum)) return;
        this.phoneNum = phoneNum;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        // Same rule as setPhoneNum: empty ids are ignored rather than stored.
        if (TextUtils.isEmpty(userID)) return;
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        if (TextUtils.isEmpty(userName)) return;
        this.userName = userName;
    }

    public ArrayList<LogoarrBean> getLogoarrBeanList() {

        return logoarrBeanList;
    }

    public void setLogoarrBeanList(ArrayList<LogoarrBean> logoarrBeanList) {
        // A null list is ignored, while an empty list is stored.
        if(logoarrBeanList==null)return;
        this.logoarrBeanList = logoarrBeanList;
    }

    public ArrayList<StudentBean> getStudentBeanArrayList() {
        return studentBeanArrayList;
    }

    public void setStudentBeanArrayList(ArrayList<StudentBean> studentBeanArrayList) {
        this.studentBeanArrayList = studentBeanArrayList;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getAurora() {
        return Aurora;
    }

    public void setAurora(String aurora) {
        Aurora = aurora;
    }
}

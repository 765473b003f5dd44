/*
 * Drives the login screen. login() reads the phone number, password, role flag and IMEI from the
 * view, validates them, checks the network, builds the login URL and passes it to LoginModelImp,
 * which answers through loginSuccess or loginFailure. The validation step stores isTeacher,
 * phoneNumber and passWord in fields, so loginSuccess has to follow a login() call: it uses the
 * stored flag to pick the teacher or parent branch and to cast the bean. Both success branches
 * copy the account data into the WjxApp singleton, save the credentials to shared preferences and
 * replace the login activity with ParentsAndTeacherActivity. The teacher branch also sends a
 * request that fills WjxApp's class, course and teacher lists.
 */
package com.example.weijiaxiao.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.baseui.BaseActivity;
import com.example.weijiaxiao.databean.BaseBean;
import com.example.weijiaxiao.databean.ParentsLoginBean;
import com.example.weijiaxiao.databean.TeacherLoginBean;
import com.example.weijiaxiao.httputil.OKHttpUtils;
import com.example.weijiaxiao.interfaces.BaseCallBack;
import com.example.weijiaxiao.mvp.contract.LoginContract;
import com.example.weijiaxiao.mvp.model.modelImp.LoginModelImp;
import com.example.weijiaxiao.ui.LoginActivity;
import com.example.weijiaxiao.ui.ParentsAndTeacherActivity;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ShareUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UpdateVersionUtil;
import com.example.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginPresenterImp implements LoginContract.LoginPresenter,LoginContract.LoginListener {

    private final static  String TAG = LoginPresenterImp.class.getName();
    private LoginContract.LoginView mLoginView;
    private BaseActivity mBaseActivity;
    private WjxApp wjxApp;
    private LoginActivity mLoginActivity;
    private LoginModelImp loginModelImp;

    //登录数据
    private int isTeacher;
    private String phoneNumber;
    private String passWord;
    private String imei;
    private String loginUrl;

    /**
     * The activity must implement LoginContract.LoginView and must also be a LoginActivity, or the
     * casts throw ClassCastException. The presenter registers itself with the view and gives
     * itself to the model as the listener for results.
     */
    public LoginPresenterImp(BaseActivity baseActivity){
        this.mLoginView = (LoginContract.LoginView) baseActivity;
        this.mBaseActivity = baseActivity;
        mLoginView.setPresenter(this);
        this.wjxApp = WjxApp.getWjxApp();
        this.mLoginActivity = (LoginActivity) mLoginView;
        loginModelImp = new LoginModelImp(this);
    }

    //登录
    @Override
    public void login() {
        try{

                // Validation shows its own toast when it fails, so this line only returns.
                if(!CheckLoginDataIsTrue()) return;

                if(!OtherUtils.isConnectNet(mBaseActivity)){
                    loginFailure("网络连接出现问题，请检查网络");
                    return;
                }

                // The loading indicator is shown only after both checks pass. The role and phone
                // number go to the model together with the URL.
                loginUrl = UrlUtil.getLoginUrl(phoneNumber,passWord,isTeacher,0,imei);
                mLoginView.showLoading();
                loginModelImp.login(loginUrl,isTeacher,phoneNumber);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void checkVersion() {
        // Calls the shared UpdateVersionUtil instance; onDestroy calls clearInfo on that same
        // instance.
        UpdateVersionUtil.getInstance().updateVersion(mBaseActivity);
    }

    /**
     * Copies the four form values into fields that later steps read. loginSuccess branches on
     * isTeacher, and comeToMainPage and parentsLoginSuccess store phoneNumber and passWord.
     * Returns false after a toast when the phone number or password is empty; TextUtils.isEmpty
     * treats null and an empty string the same. If reading the view throws, the exception is
     * printed and the method returns true.
     */
    private boolean CheckLoginDataIsTrue(){
        try{
            this.isTeacher = mLoginView.getIsTeacher();
            this.phoneNumber = mLoginView.getUserMobile();
            this.passWord = mLoginView.getPassWord();
            this.imei = mLoginView.getIMEI();

            //登录账号为空
            if(TextUtils.isEmpty(phoneNumber)){
                loginFailure("账号不能为空");
                return false;
            }
            //登录密码为空
            if(TextUtils.isEmpty(passWord)){
                loginFailure("密码不能为空");
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    //登录成功
    @Override
    public void loginSuccess(BaseBean baseBean) {
        // The bean type has to match the stored flag: 0 casts to ParentsLoginBean and 1 casts to
        // TeacherLoginBean. Any other flag value does nothing, and a ClassCastException from a
        // mismatch is caught and printed.
        try{

            //登录标识，1代表老师端的登录，0代表家长端的登录
            if (this.isTeacher == 0){
                //App端, 家长登录
                parentsLoginSuccess((ParentsLoginBean) baseBean);

            }else if(this.isTeacher == 1){
                //App端, 老师登录
                teacherLoginSuccess((TeacherLoginBean)baseBean);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //老师登录成功
    private void teacherLoginSuccess(TeacherLoginBean teacherLoginBean){
        try{

            // The teacher role is recorded as 1. This branch does not store the password in
            // WjxApp, while the parent branch does.
            wjxApp.setIsTeacher( 1);
            wjxApp.setPhoneNum( teacherLoginBean.getMobile());
            wjxApp.setUserID( teacherLoginBean.getId());
            wjxApp.setUserName( teacherLoginBean.getName());
            wjxApp.setAurora( teacherLoginBean.getAurora());
            wjxApp.setLogoarrBeanList( teacherLoginBean.getLogoarr());
            wjxApp.setSchoolID(teacherLoginBean.getSchoolid());
            wjxApp.setToken(teacherLoginBean.getRctoken());
            wjxApp.setSiteurl( teacherLoginBean.getSiteurl());
            wjxApp.setSchoolname(teacherLoginBean.getSchoolname());
            // The class list request answers through a callback, so the page switch below does not
            // wait for its reply.
            requestClassList(teacherLoginBean.getId());
            comeToMainPage(ParentsAndTeacherActivity.class);
            mLoginView.disLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //请求老师的班级和课程列表
    private void requestClassList(String teacherId){

        String classAndCourseInfo = UrlUtil.getClassAndCourseInfo(teacherId,0);
        OKHttpUtils.getInstance().doGetOnMain(classAndCourseInfo, false, new BaseCallBack<String>() {

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog(TAG + ":" + e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {

                    WjxApp wjxApp = WjxApp.getWjxApp();
                    // The reply must contain all four arrays: classlist, courselist, teacherlist
                    // and teachercourse. getJSONArray throws when a key is missing, which jumps to
                    // the catch and shows the failure toast. Arrays stored before the missing key
                    // stay in WjxApp.
                    JSONObject jsob = new JSONObject(response);
                    JSONArray classListArray = jsob.getJSONArray("classlist");
                    wjxApp.setClassListArray(classListArray);
                    JSONArray courseListArray = jsob.getJSONArray("courselist");
                    wjxApp.setCourseListArray(courseListArray);
                    JSONArray teacherListArray = jsob.getJSONArray("teacherlist");
                    wjxApp.setTeacherListArray(teacherListArray);
                    JSONArray teacherCourseArray = jsob.getJSONArray("teachercourse");
                    wjxApp.setTeacherCourseArray(teacherCourseArray);

                    // The two open-all flags are optional and are written only when present;
                    // otherwise WjxApp keeps its earlier values.
                    if(jsob.has("openall_class"))
                        wjxApp.setOpenall_class(jsob.getInt("openall_class"));
                    if(jsob.has("openall_course"))
                        wjxApp.setOpenall_course(jsob.getInt("openall_course"));
                    LogUtil.printDataLog("执行到这里了 ");
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.printErrorLog(TAG + ":" + e.toString());
                    ToastUtil.toastString("获取班级列表失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // A non-success HTTP reply is only logged with its status code, and WjxApp's lists
                // stay as they were.
                LogUtil.printDataLog(TAG + ":" + response.code());
            }
        });
    }

    //父母登录成功
    private void parentsLoginSuccess(ParentsLoginBean parentsLoginBean){
        try{

            //家长的基本信息，对象为null则登录失败
            ParentsLoginBean.ParentsBean parentsBean = parentsLoginBean.getParents();
            // A null parents object counts as a failed login even though a reply arrived. Nothing
            // is stored, and the user stays on the login page.
            if(parentsBean == null){
                loginFailure("登录失败");
                return;
            }

            //学生基本信息
            wjxApp.setStudentBeanArrayList(parentsLoginBean.getStudent());
            //客户头像
            wjxApp.setLogoarrBeanList(parentsLoginBean.getLogoarr());
            //获取极光推送的Id
            wjxApp.setAurora( parentsLoginBean.getAurora());
            //获取手机号
            wjxApp.setPhoneNum(parentsBean.getMobile());
            //获取ID
            wjxApp.setUserID(parentsBean.getId());
            //获取name
            wjxApp.setUserName(parentsBean.getName());
            //学校ID
            wjxApp.setSchoolID(parentsBean.getSchoolid());
            //获取融云token
            wjxApp.setToken(parentsBean.getRctoken());
            //存放密码
            wjxApp.setPassWord( passWord);
            // The parent role is recorded as 0, the same value loginSuccess checks.
            wjxApp.setIsTeacher( 0);
            //跳转界面
            comeToMainPage(ParentsAndTeacherActivity.class);
            mLoginView.disLoading();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads phoneNumber, passWord and isTeacher, so it relies on the fields that
     * CheckLoginDataIsTrue filled. It writes them to shared preferences with an isLogin flag,
     * starts the target activity and finishes the login activity, which removes it from the back
     * stack.
     */
    private void comeToMainPage(Class turnClass){
        if(turnClass == null){
            LogUtil.printErrorLog(TAG + ":Method中参数为空");
            return;
        }

        ShareUtil.putData2Share(mLoginActivity, "phone", phoneNumber);
        ShareUtil.putData2Share(mLoginActivity, "passWorld", passWord);
        ShareUtil.putData2Share(mLoginActivity, "isTeacher", isTeacher);
        ShareUtil.putData2Share(mLoginActivity, "isLogin", true);

        Intent intent = new Intent(mLoginActivity, turnClass);
        mLoginActivity.startActivity(intent);
        mLoginActivity.finish();
    }
    
    //登录失败
    @Override
    public void loginFailure(String message) {
        // Common exit for validation, network and server failures: shows the message as a toast
        // and hides the loading indicator.
        try {
            ToastUtil.toastString(message);
            mLoginView.disLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the references to the app, the activity, the view and the model, then resets the
        // version checker that checkVersion uses.
        wjxApp = null;
        mLoginActivity = null;
        mLoginView = null;
        loginModelImp = null;
        mBaseActivity = null;
        phoneNumber = null;
        passWord = null;
        imei = null;
        loginUrl = null;
        UpdateVersionUtil.getInstance().clearInfo();
    }

}

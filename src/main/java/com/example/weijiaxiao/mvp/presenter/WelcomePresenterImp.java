/*
 * Routes the app at startup. It reads saved flags from shared preferences and sends the user to
 * the first-use screen, to the login screen, or, when credentials were saved, logs in again
 * silently through the model. When the model reports success, the response is copied into the
 * app-wide WjxApp singleton according to role (parent or teacher) and the main page opens. A
 * teacher login also starts a class and course list request, whose result is stored on WjxApp.
 * CheckLoginDataIsTrue fills account, passWord, isTeacher and imei, and these must be set before
 * loginSuccess runs: it branches on isTeacher, and the parent path stores passWord.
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
import com.example.weijiaxiao.mvp.contract.WelcomeContract;
import com.example.weijiaxiao.mvp.model.modelImp.WelcomeModelImp;
import com.example.weijiaxiao.ui.FirstUseActivity;
import com.example.weijiaxiao.ui.LoginActivity;
import com.example.weijiaxiao.ui.ParentsAndTeacherActivity;
import com.example.weijiaxiao.util.LogUtil;
import com.example.weijiaxiao.util.OtherUtils;
import com.example.weijiaxiao.util.ShareUtil;
import com.example.weijiaxiao.util.ToastUtil;
import com.example.weijiaxiao.util.UrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WelcomePresenterImp implements WelcomeContract.WelcomePresenter, WelcomeContract.WelcomeListener {

    private BaseActivity mBaseActivity ;
    private WelcomeContract.WelcomeView mWelcomeView ;
    private WelcomeModelImp welcomeModelImp ;
    /**
     * Fetched once in the constructor and written by both login-success paths.
     */
    private final WjxApp wjxApp  ;
    private boolean isLogin  ;
    private boolean isFirstUse ;
    private String  account;
    private String  passWord;
    private int     isTeacher;     //0:家长   1：老师登录
    private String  imei;
    public WelcomePresenterImp(BaseActivity baseActivity ){
        mBaseActivity = baseActivity ;
        mWelcomeView = (WelcomeContract.WelcomeView)mBaseActivity ;
        welcomeModelImp = new WelcomeModelImp(this) ;
        mWelcomeView.setPresenter(this);
        wjxApp = WjxApp.getWjxApp();
    }

    @Override
    public void welcomeWjx() {
        // The defaults matter here: with nothing saved, isLogin is false and isfirstuse is true,
        // so a fresh install goes to FirstUseActivity.
        isLogin  = (boolean) ShareUtil.getDataFromShare(mBaseActivity,"isLogin",false);
        isFirstUse = (boolean)ShareUtil.getDataFromShare(mBaseActivity, "isfirstuse", true);
        // Only the not-first-use case with a live activity returns inside this block. First use
        // falls through to the FirstUseActivity jump below, and a null activity does nothing.
        if(!isFirstUse){
            if(mBaseActivity != null){
                if(isLogin){    //已经登录过
                    if(OtherUtils.isConnectNet(mBaseActivity)){     //网络连接正常
                        if(CheckLoginDataIsTrue()){
                            // The URL is built from the fields CheckLoginDataIsTrue has just
                            // loaded. The result comes back through loginSuccess or loginFailure.
                            String loginUrl = UrlUtil.getLoginUrl(account,passWord,isTeacher,0,imei);
                            welcomeModelImp.login(loginUrl,isTeacher,account);
                            return;
                        }else {   //登录信息缺失，跳转登录页
                            mBaseActivity.startActivity(new Intent(mBaseActivity,LoginActivity.class));
                            mBaseActivity.finish();
                            return;
                        }
                    }else{  //网络连接出现异常 重置登录状态，跳转登录页
                        ShareUtil.putData2Share(mBaseActivity,"isLogin",false);
                        mBaseActivity.startActivity(new Intent(mBaseActivity,LoginActivity.class));
                        mBaseActivity.finish();
                        return;
                    }
                }else{  //未登录过
                    mBaseActivity.startActivity(new Intent(mBaseActivity, LoginActivity.class));
                    mBaseActivity.finish();
                    return;
                }
            }
        }
        if(mBaseActivity != null){  //第一次使用   跳转至第一次使用页面
            mBaseActivity.startActivity(new Intent(mBaseActivity,FirstUseActivity.class));
            mBaseActivity.finish();
        }

    }

    /**
     * As a side effect, this loads the saved credentials into the presenter's fields. It returns
     * true only when both account and password are non-empty; isTeacher defaults to 0 when it was
     * never saved.
     */
    private boolean CheckLoginDataIsTrue() {
        imei = WjxApp.getWjxApp().getImei();
        account = (String) ShareUtil.getDataFromShare(mBaseActivity,"phone","");
        passWord = (String)ShareUtil.getDataFromShare(mBaseActivity,"passWorld","");
        isTeacher = (int)ShareUtil.getDataFromShare(mBaseActivity,"isTeacher",0);
        return TextUtils.isEmpty(account)  ? false : TextUtils.isEmpty(passWord) ? false  : true  ;
    }

    @Override
    public void onDestroy() {
        mWelcomeView = null ;
        welcomeModelImp = null ;
        mBaseActivity = null ;
    }

    @Override
    public void loginSuccess(BaseBean baseBean) {
        // A role other than 0 or 1 leaves the welcome screen as it is. Each cast assumes the model
        // returned the bean type that matches the saved role.
        if(isTeacher == 0 ){        //家长端
            parentsLoginSuccess((ParentsLoginBean)baseBean);
        }else if(isTeacher == 1){   //教师端登录成功
            teacherLoginSuccess((TeacherLoginBean)baseBean);
        }
    }

    @Override
    public void loginFailure() {
        // The null check makes a callback that arrives after onDestroy do nothing.
        if(mBaseActivity != null){
            mBaseActivity.startActivity(new Intent(mBaseActivity,LoginActivity.class));
            mBaseActivity.finish();
        }
    }

    /*
     * 功能描述:
     * 教师端登录成功后的数据
     */
    private void teacherLoginSuccess(TeacherLoginBean teacherLoginBean) {
        wjxApp.setIsTeacher(1);
        wjxApp.setPhoneNum(teacherLoginBean.getMobile());
        wjxApp.setAurora(teacherLoginBean.getAurora());
        wjxApp.setUserID(teacherLoginBean.getId());
        wjxApp.setUserName(teacherLoginBean.getName());
        wjxApp.setLogoarrBeanList(teacherLoginBean.getLogoarr());
        wjxApp.setSchoolID(teacherLoginBean.getSchoolid());
        // The token goes through a static setter on WjxApp, unlike the other fields, which are set
        // on the instance.
        WjxApp.setToken(teacherLoginBean.getRctoken());
        wjxApp.setSchoolname(teacherLoginBean.getSchoolname());
        wjxApp.setSiteurl(teacherLoginBean.getSiteurl());
        // The request is asynchronous and is not awaited, so the main page opens at once and the
        // class data may arrive later. Its failures are only logged, or toasted on a parse error.
        requestClassList(teacherLoginBean.getId());
        comeToMainPage(ParentsAndTeacherActivity.class);
    }

    /*
    * 功能描述:
    * 家长端登录成功数据保存
    */
    private void parentsLoginSuccess(ParentsLoginBean parentsLoginBean) {
        ParentsLoginBean.ParentsBean parentsBean = parentsLoginBean.getParents();
        // A response without a parents object is treated as a failed login: a toast is shown and
        // the user is routed to the login screen.
        if(parentsBean == null){
            ToastUtil.toastString("登录失败");
            loginFailure();
            return;
        }
        wjxApp.setStudentBeanArrayList(parentsLoginBean.getStudent());
        wjxApp.setLogoarrBeanList(parentsLoginBean.getLogoarr());
        wjxApp.setAurora(parentsLoginBean.getAurora());
        wjxApp.setPhoneNum(parentsBean.getMobile());
        wjxApp.setUserID(parentsBean.getId());
        wjxApp.setUserName(parentsBean.getName());
        wjxApp.setSchoolID(parentsBean.getSchoolid());
        WjxApp.setToken(parentsBean.getRctoken());
        // Only the parent path keeps the password that was read from preferences.
        wjxApp.setPassWord(passWord);
        wjxApp.setIsTeacher(0);
        comeToMainPage(ParentsAndTeacherActivity.class);
    }

    /*
    * 功能描述:
    * 老师、家长端用户登录成功后跳转到首页
    */
    private void comeToMainPage(Class clazz) {
        if(clazz == null){
            LogUtil.printErrorLog("devuser:Method中参数为空");
            return ;
        }
        mBaseActivity.startActivity(new Intent(mBaseActivity, clazz));
        mBaseActivity.finish();
    }

    private void requestClassList(String userid) {
        String classAndCourse = UrlUtil.getClassAndCourseInfo(userid,0);
        OKHttpUtils.getInstance().doGetOnMain(classAndCourse, false, new BaseCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.printDataLog("devuser:"+e.toString());
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    WjxApp wjxApp = WjxApp.getWjxApp();
                    JSONObject object = new JSONObject(response);
                    // These four arrays must all be present, or getJSONArray throws into the catch
                    // below. Any arrays set before the throw stay on WjxApp.
                    wjxApp.setClassListArray(object.getJSONArray("classlist"));
                    wjxApp.setCourseListArray(object.getJSONArray("courselist"));
                    wjxApp.setTeacherListArray(object.getJSONArray("teacherlist"));
                    wjxApp.setTeacherCourseArray(object.getJSONArray("teachercourse"));
                    // The two openall flags are optional; when a key is absent, the WjxApp value
                    // is left unchanged.
                    if(object.has("openall_class")){
                        wjxApp.setOpenall_class(object.getInt("openall_class"));
                    }
                    if(object.has("openall_course")){
                        wjxApp.setOpenall_course(object.getInt("openall_course"));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    LogUtil.printErrorLog("devuser:"+e.toString());
                    ToastUtil.toastString("获取班级列表失败");
                }
            }

            @Override
            public void onError(Call call, Response response) {
                // A non-success HTTP response only logs its status code.
                LogUtil.printDataLog("devuser:" + response.code());
            }
        });
    }
}

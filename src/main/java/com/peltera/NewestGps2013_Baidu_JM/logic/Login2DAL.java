/*
 * Builds a login call and reads its reply: getLoginData stores the inputs, creates a ResolveData
 * parser and calls Login, which gives a WebService for the method "Login2" the name, password,
 * login type and a fixed ParamList value, then keeps the string Get returns in result. Each return
 * method parses that one stored string, so getLoginData must run first on the same instance. A
 * later call replaces the reply they read.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class Login2DAL {

    private Context contextCon = null;
    private String accountStr, passwordStr;
    private int loginTypeInt, state;
    private ResolveData resolveData;
    private String result;
    private UserInfoModel userInfo;
    private DeviceInfoModel deviceInfo;

    /**
     * Each call overwrites the stored inputs, the parser and the reply, so the return methods
     * always describe the latest request.
     */
    public void getLoginData(Context context, String account, String pass, int loginType) {

        accountStr = account;
        passwordStr = pass;
        loginTypeInt = loginType;

        contextCon = context;
        // 创建解析数据对象
        resolveData = new ResolveData();

        result = Login(contextCon, accountStr, passwordStr, loginTypeInt);
        // Logs the raw reply under the tag WebServiceObject before any parsing.
        Log.i("WebServiceObject", result);

    }

    // 获取登陆数据
    private String Login(Context contextCon, String accountStr,
            String passwordStr, int loginTypeInt) {

        String methodName = "Login2";
        // 创建webservice对象
        WebService webService = new WebService(contextCon, methodName);
        // 设置属性List
        List<WebServiceProperty> proerties = new LinkedList<WebServiceProperty>();
        // 设置用户名
        proerties.add(new WebServiceProperty("Name", accountStr));
        // 设置密码
        proerties.add(new WebServiceProperty("Pass", passwordStr));
        // 设置登陆方式
        proerties.add(new WebServiceProperty("LoginType", loginTypeInt));
        // 设置分类
        proerties.add(new WebServiceProperty("ParamList", "1,2"));
        // 为webservice对象设置属性
        webService.SetProperty(proerties);

        // The string returned here becomes result, which returnState checks for the literal
        // "Error" before handing it to the parser.
        return webService.Get("Login2Result");
    }

    // 处理获取到的数据，请求出错返回100
    public int returnState() {

        // Example: a reply of "Error" yields 100 without touching ResolveData; any other reply is
        // parsed, including "error", because equals is case sensitive.
        if(result.equals("Error")){
            return 100;
        }else{
            return resolveData.returnState(result);
        }
    }

    // 返回登陆类型，分车用户用户或多个车用户
    public int returnLoginType() {
        // Parses result again on every call and also keeps the value in the state field.
        state = resolveData.returnLoginType(result);
        return state;
    }

    // 返回用户信息
    public UserInfoModel returnUserModel() {
        userInfo = resolveData.returnUserModel(result);
        return userInfo;
    }

    // 返回设备信息
    public DeviceInfoModel returnDeviceModel() {
        deviceInfo = resolveData.returnDeviceModel(result);
        return deviceInfo;
    }
}

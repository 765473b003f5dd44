/*
 * Builds a login call for the method "Login" with name, password and login type, and parses its
 * reply on demand. getLoginData creates the ResolveData parser and fills result through Login.
 * returnState, returnLoginType, returnUserModel and returnDeviceModel all read that stored reply,
 * so they work only after getLoginData has run on this instance.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class LoginDAL {
    
    private Context contextCon = null;
    private String accountStr, passwordStr;
    private int state, loginTypeInt;
    private ResolveData resolveData;
    private String result;
    private UserInfoModel userInfo;
    private DeviceInfoModel deviceInfo;

    public void getLoginData(Context context, String account, String pass, int loginType) {

        accountStr = account;
        passwordStr = pass;
        loginTypeInt = loginType;

        contextCon = context;
        // 创建解析数据对象
        resolveData = new ResolveData();

        // Nothing is logged here; the raw reply is only kept in result for later parsing.
        result = Login(contextCon, accountStr, passwordStr, loginTypeInt);
    }

    // 获取登陆数据
    private String Login(Context contextCon, String accountStr,
            String passwordStr, int loginTypeInt) {

        String methodName = "Login";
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
        // 为webservice对象设置属性
        webService.SetProperty(proerties);

        // Get is keyed by "LoginResult", the method name plus Result.
        return webService.Get("LoginResult");
    }
    
    // 处理获取到的数据，请求出错返回100
    public int returnState() {
        
        // The "Error" check runs before parsing, so an error reply maps to 100 instead of to
        // whatever ResolveData would make of it.
        if(result.equals("Error")){
            return 100;
        }else{
            return resolveData.returnState(result);
        }
    }
    
    // 返回登陆类型，分车用户或多车用户
    public int returnLoginType() {
        // Re-parses result on each call; the field only holds the latest value.
        state = resolveData.returnLoginType(result);
        return state;
    }
    
    // 返回用户信息
    public UserInfoModel returnUserModel() {
        // Re-parses result on each call; the field keeps the last model returned.
        userInfo = resolveData.returnUserModel(result);
        return userInfo;
    }
    
    // 返回设备信息
    public DeviceInfoModel returnDeviceModel() {
        // Re-parses result on each call; the field keeps the last model returned.
        deviceInfo = resolveData.returnDeviceModel(result);
        return deviceInfo;
    }
}

/*
 * Asks the method "MovingQuery" for the state of one device and turns the reply into display text.
 * movingQuery stores the raw reply in result. returnStateStr must come after it; it maps three
 * known codes to string resources and passes any other reply through.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 运动围栏
 * 
 */
public class MovingQueryDAL {

    private Context contextCon = null;

    // 设备ID，开关，半径 ，模式
    private int deviceIDInt;
    private String result, resultStr;
    private String switchStr, radiusStr, modeStr;
    private Resources res;

    public void movingQuery(Context context, int deviceID) {

        deviceIDInt = deviceID;

        contextCon = context;

        // Each call replaces the stored reply, so returnStateStr reflects only the latest query.
        result = MovingQuery(contextCon, deviceIDInt);
    }


    // 发送运动围栏状态查询指令
    private String MovingQuery(Context contextCon, int deviceIDInt) {
        String methodName = "MovingQuery";
        WebService webService = new WebService(contextCon, methodName);
        List<WebServiceProperty> proerties = new LinkedList<WebServiceProperty>();
        proerties.add(new WebServiceProperty("deviceID", deviceIDInt));
        webService.SetProperty(proerties);
        Log.i(methodName, "请求参数：" + "deviceIDInt=" + deviceIDInt);
        // Only the device ID is sent, under the lower-case name "deviceID".
        return webService.Get("MovingQueryResult");
    }

    public String returnStateStr(Context context) {
        res = context.getResources();
        // Example: "1001" gives the text of geoFence_status_1001, while a reply such as "Error"
        // comes back unchanged.
        if (result.equals("1001")) {
            resultStr = res.getString(R.string.geoFence_status_1001);
        } else if (result.equals("1002")) {
            resultStr = res.getString(R.string.geoFence_status_1002);
        } else if (result.equals("2001")) {
            resultStr = res.getString(R.string.geoFence_status_2001);
        }else{
            resultStr = result;
        }
        Log.i("MovingQuery", "请求返回=" + result + resultStr);
        return resultStr;
    }
}

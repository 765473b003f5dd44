/*
 * Passes a switch-off request for one device to the method "MovingSetOFF" and turns the reply into
 * display text. movingSetOFF keeps the raw reply in result. returnStateStr must follow it; it maps
 * the codes 1001, 1002 and 2001 to string resources and returns any other reply as is.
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
 * 关闭运动围栏
 * 
 */
public class MovingSetOFFDAL {

    private Context contextCon = null;

    // 设备ID，开关，半径 ，模式
    private int deviceIDInt;
    private String result, resultStr;
    private String switchStr, radiusStr, modeStr;
    private Resources res;

    public void movingSetOFF(Context context, int deviceID) {

        deviceIDInt = deviceID;

        contextCon = context;

        result = MovingSetOFF(contextCon, deviceIDInt);
    }

    // 发送关闭运动围栏指令
    private String MovingSetOFF(Context contextCon, int deviceIDInt) {
        String methodName = "MovingSetOFF";
        WebService webService = new WebService(contextCon, methodName);
        List<WebServiceProperty> proerties = new LinkedList<WebServiceProperty>();
        // Only the device ID is sent; no switch, radius or mode values go out with this request.
        proerties.add(new WebServiceProperty("deviceID", deviceIDInt));
        webService.SetProperty(proerties);
        Log.i(methodName, "请求参数：" + "deviceIDInt=" + deviceIDInt);
        return webService.Get("MovingSetOFFResult");
    }


    public String returnStateStr(Context context) {
        res = context.getResources();
        // Example: "2001" returns the text of geoFence_status_2001, while "Error" is returned
        // unchanged.
        if (result.equals("1001")) {
            resultStr = res.getString(R.string.geoFence_status_1001);
        } else if (result.equals("1002")) {
            resultStr = res.getString(R.string.geoFence_status_1002);
        } else if (result.equals("2001")) {
            resultStr = res.getString(R.string.geoFence_status_2001);
        }else{
            resultStr = result;
        }
        // The raw reply and the chosen text are logged with no separator between them.
        Log.i("MovingSetOFF", "请求返回=" + result + resultStr);
        return resultStr;
    }
}

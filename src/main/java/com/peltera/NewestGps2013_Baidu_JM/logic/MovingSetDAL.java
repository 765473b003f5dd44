/*
 * Passes the switch, radius and mode settings of one device to the method "MovingSet" and turns
 * its reply into display text. movingSet stores the inputs and the raw reply. returnStateStr,
 * called afterwards, maps the codes 1001, 1002 and 2001 to string resources and returns anything
 * else unchanged. The three settings travel as strings and get no range check here.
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
public class MovingSetDAL {

    private Context contextCon = null;

    // 设备ID，开关，半径 ，模式
    private int deviceIDInt;
    private String result, resultStr;
    private String switchStr, radiusStr, modeStr;
    private Resources res;

    public void movingSet(Context context, int deviceID, String switchS, String radiusS, String modeS) {

        deviceIDInt = deviceID;
        switchStr = switchS;
        radiusStr = radiusS;
        modeStr = modeS;

        contextCon = context;

        // Each call replaces the stored settings and reply, so returnStateStr always reports the
        // latest request.
        result = MovingSet(contextCon, deviceIDInt, switchStr, radiusStr, modeStr);
    }

    // 发送运动围栏指令
    private String MovingSet(Context contextCon, int deviceIDInt, String switchStr, String radiusStr, String modeStr) {
        String methodName = "MovingSet";
        WebService webService = new WebService(contextCon, methodName);
        List<WebServiceProperty> proerties = new LinkedList<WebServiceProperty>();
        proerties.add(new WebServiceProperty("deviceID", deviceIDInt));
        // The switch, radius and mode values go out under the one-letter names "A", "R" and "M"
        // exactly as given, with no conversion.
        proerties.add(new WebServiceProperty("A", switchStr));
        proerties.add(new WebServiceProperty("R", radiusStr));
        proerties.add(new WebServiceProperty("M", modeStr));
        webService.SetProperty(proerties);
        // Logs each sent value with its property name for tracing.
        Log.i(methodName, "请求参数：" + "deviceIDInt=" + deviceIDInt + ",A=" + switchStr + ",R=" + radiusStr + ",M=" + modeStr);
        return webService.Get("MovingSetResult");
    }


    public String returnStateStr(Context context) {
        res = context.getResources();
        // Example: the reply "1002" returns the text of geoFence_status_1002; any other code is
        // shown as received.
        if (result.equals("1001")) {
            resultStr = res.getString(R.string.geoFence_status_1001);
        } else if (result.equals("1002")) {
            resultStr = res.getString(R.string.geoFence_status_1002);
        } else if (result.equals("2001")) {
            resultStr = res.getString(R.string.geoFence_status_2001);
        }else{
            resultStr = result;
        }
        // The log joins the raw reply and the chosen text without a separator.
        Log.i("MovingSet", "请求返回=" + result + resultStr);
        return resultStr;
    }
}

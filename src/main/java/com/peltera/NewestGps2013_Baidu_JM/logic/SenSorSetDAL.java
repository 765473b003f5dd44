/*
 * Sends a SenSorSet request with a device ID and a level value, then converts the reply into
 * display text. sendSorSet runs the call and stores the raw reply in result; returnStateStr must
 * follow it, mapping 1001, 1002 and 2001 to localized messages and returning any other reply
 * unchanged.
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

public class SenSorSetDAL {
    /**
     * Reply from the most recent sendSorSet call; it stays null until that call runs.
     */
    private String result;

    private Context contextCon;
    private int deviceIDInt;
    private int levelInt;

    private String resultStr;
    private Resources res;

    public void sendSorSet(Context context, int deviceID, int level) {
        this.deviceIDInt = deviceID;
        this.levelInt = level;
        this.contextCon = context;
        result = SenSorSet(contextCon, deviceIDInt, levelInt);
    }

    /**
     * The level is sent under the key value, not val, next to deviceID. The list is logged, then
     * passed to SetProperty before Get reads SenSorSetResult.
     */
    @SuppressWarnings("deprecation")
    private String SenSorSet(Context context, int deviceID, int level) {
        WebService WS = new WebService(context, "SenSorSet");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        param.add(new WebServiceProperty("value", level));
        Log.i("SenSorSet", "请求参数：deviceIDInt=" + deviceID + ",levelInt=" + level);
        WS.SetProperty(param);
        return WS.Get("SenSorSetResult");
    }

    /**
     * Example: a reply of 1001 becomes the geoFence_status_1001 text, while an unknown code such
     * as 3000 is returned as the string 3000.
     */
    public String returnStateStr(Context context) {
        res = context.getResources();
        if (result.equals("1001")) {
            resultStr = res.getString(R.string.geoFence_status_1001);
        } else if (result.equals("1002")) {
            resultStr = res.getString(R.string.geoFence_status_1002);
        } else if (result.equals("2001")) {
            resultStr = res.getString(R.string.geoFence_status_2001);
        } else {
            resultStr = result;
        }
        Log.i("SenSorSet", "请求返回=" + result + resultStr);
        return resultStr;
    }


}

/*
 * Sends a Relay request with a device ID and a level, then maps the string reply to display text.
 * relay stores the reply in result and returnStateStr reads it afterwards, so the two calls must
 * come in that order; the context can differ between them because each call takes its own.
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

public class RelayDAL {
    /**
     * Reply string from the most recent relay call; it is null before the first one.
     */
    private String result;

    private Context contextCon;
    private int deviceIDInt;
    private int levelInt;

    private String resultStr;
    private Resources res;

    public void relay(Context context, int deviceID, int level) {
        this.deviceIDInt = deviceID;
        this.levelInt = level;
        this.contextCon = context;
        result = Relay(contextCon, deviceIDInt, levelInt);
    }

    /**
     * The level is sent under the key val and the device under deviceID. SetProperty receives the
     * list before Get reads RelayResult.
     */
    @SuppressWarnings("deprecation")
    private String Relay(Context context, int deviceID, int level) {
        WebService WS = new WebService(context, "Relay");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        param.add(new WebServiceProperty("val", level));
        WS.SetProperty(param);
        Log.i("Relay", "请求参数：deviceIDInt=" + deviceID + ",levelInt=" + level);
        return WS.Get("RelayResult");
    }

    /**
     * Codes 1001, 1002 and 2001 become resource strings, so 2001 yields the geoFence_status_2001
     * text. Any other reply is returned verbatim.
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
        Log.i("Relay", "请求返回=" + result + resultStr);
        return resultStr;
    }
}

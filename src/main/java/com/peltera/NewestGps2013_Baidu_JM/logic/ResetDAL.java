/*
 * Sends a Reset request for one device ID and converts the reply into display text. reset performs
 * the call and keeps the raw reply in result; returnStateStr must follow it, since it reads that
 * field to choose a localized status message or to return the reply as it is.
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

public class ResetDAL {
    /**
     * Raw reply from the last reset call; it is null until reset runs.
     */
    private String result;

    private Context contextCon;
    private int deviceIDInt;

    private String resultStr;
    private Resources res;

    public void reset(Context context, int deviceID) {
        this.deviceIDInt = deviceID;
        this.contextCon = context;
        result = Reset(contextCon, deviceIDInt);
    }

    /**
     * The only parameter is the device ID, keyed deviceID. The reply is read under the name
     * ResetResult once SetProperty has been given the list.
     */
    @SuppressWarnings("deprecation")
    private String Reset(Context context, int deviceID) {
        WebService WS = new WebService(context, "Reset");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        WS.SetProperty(param);
        Log.i("Reset", "请求参数：deviceIDInt=" + deviceID);
        return WS.Get("ResetResult");
    }

    /**
     * Example: a reply of 1001 returns the geoFence_status_1001 text; an empty or unknown reply is
     * returned unchanged.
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
        Log.i("Reset", "请求返回=" + result + resultStr);
        return resultStr;
    }


}

/*
 * Sends an SOSQuery request for a single device and exposes its reply as display text. sosQuery
 * runs the call and stores the raw reply in result; returnStateStr, called after it, maps the
 * three known codes to localized messages and otherwise returns the raw reply, which is how any
 * queried data reaches the caller.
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

public class SOSQueryDAL {
    /**
     * Raw reply from the last sosQuery call; it is null until sosQuery runs.
     */
    private String result;

    private Context contextCon;
    private int deviceIDInt;

    private String resultStr;
    private Resources res;

    public void sosQuery(Context context, int deviceID) {
        this.deviceIDInt = deviceID;
        this.contextCon = context;
        result = SOSQuery(contextCon, deviceIDInt);
    }

    /**
     * Sends only deviceID and reads the reply under the name SOSQueryResult.
     */
    @SuppressWarnings("deprecation")
    private String SOSQuery(Context context, int deviceID) {
        WebService WS = new WebService(context, "SOSQuery");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        Log.i("SOSQuery", "请求参数：deviceIDInt=" + deviceID);
        WS.SetProperty(param);
        return WS.Get("SOSQueryResult");
    }

    /**
     * Example: 1002 becomes the geoFence_status_1002 text; a reply such as a number list passes
     * through untouched.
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
        Log.i("SOSQuery", "请求返回=" + result + "," + resultStr);
        return resultStr;
    }


}

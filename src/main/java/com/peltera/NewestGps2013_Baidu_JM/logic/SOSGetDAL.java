/*
 * Sends an SOSGet request for one device and turns the reply into display text. sosGet runs the
 * call and saves the raw reply in result; returnStateStr, called afterwards, maps 1001, 1002 and
 * 2001 to localized status strings and passes every other reply through, so a data-bearing reply
 * reaches the caller as the raw string.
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

public class SOSGetDAL {
    /**
     * Raw SOSGet reply; it is null before sosGet is first called.
     */
    private String result;

    private Context contextCon;
    private int deviceIDInt;

    private String switchStr;
    private String modeStr;
    private String radiusStr;

    private String resultStr;
    private Resources res;

    public void sosGet(Context context, int deviceID) {
        this.deviceIDInt = deviceID;
        this.contextCon = context;
        result = SOSGet(contextCon, deviceIDInt);
    }

    /**
     * Sends only deviceID and reads the reply under SOSGetResult after SetProperty.
     */
    @SuppressWarnings("deprecation")
    private String SOSGet(Context context, int deviceID) {
        WebService WS = new WebService(context, "SOSGet");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        WS.SetProperty(param);
        Log.i("SOSGet", "请求参数：deviceIDInt=" + deviceID);
        return WS.Get("SOSGetResult");
    }

    /**
     * For example, a reply of 1002 becomes the geoFence_status_1002 text, while any other content
     * is returned as the server sent it.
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
        Log.i("SOSGet", "请求返回=" + result + resultStr);
        return resultStr;
    }


}

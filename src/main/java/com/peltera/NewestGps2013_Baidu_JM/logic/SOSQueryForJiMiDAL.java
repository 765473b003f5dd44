/*
 * Sends an SOSQueryForJiMi request for one device and returns the reply as display text.
 * sosQueryForJiMi performs the call and keeps the raw reply in result; returnStateStr must come
 * afterwards, converting 1001, 1002 and 2001 into localized status strings and returning every
 * other reply exactly as received.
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

public class SOSQueryForJiMiDAL {
    /**
     * Raw reply of the last sosQueryForJiMi call; it is null before that call.
     */
    private String result;

    private Context contextCon;
    private int deviceIDInt;

    private String resultStr;
    private Resources res;

    public void sosQueryForJiMi(Context context, int deviceID) {
        this.deviceIDInt = deviceID;
        this.contextCon = context;
        result = SOSQueryForJiMi(contextCon, deviceIDInt);
    }

    /**
     * The operation name SOSQueryForJiMi and the reply key SOSQueryForJiMiResult are passed as
     * literal strings; deviceID is the only parameter.
     */
    @SuppressWarnings("deprecation")
    private String SOSQueryForJiMi(Context context, int deviceID) {
        WebService WS = new WebService(context, "SOSQueryForJiMi");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        Log.i("SOSQueryForJiMi", "请求参数：deviceIDInt=" + deviceID);
        WS.SetProperty(param);
        return WS.Get("SOSQueryForJiMiResult");
    }

    /**
     * Example: a reply of 2001 yields the geoFence_status_2001 text, and any data-bearing reply is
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
        Log.i("SOSQueryForJiMi", "请求返回=" + result + "," + resultStr);
        return resultStr;
    }


}

/*
 * Sends an SOSNumberAdd request carrying a device ID and four number strings, then converts the
 * reply into display text. sosNumberAdd copies its arguments into fields, performs the call and
 * stores the raw reply in result; returnStateStr must be called after it to map the reply codes
 * 1001, 1002 and 2001 to localized messages, with any other reply returned unchanged.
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

public class SOSNumberAddDAL {
    /**
     * Raw reply of the last sosNumberAdd call; it is null until that call has run.
     */
    private String result;

    private Context contextCon;
    private int deviceIDInt;

    /**
     * Copies of the four numbers passed to the last sosNumberAdd call, kept alongside the reply.
     */
    private String numberStr1;
    private String numberStr2;
    private String numberStr3;
    private String numberStr4;

    private String resultStr;
    private Resources res;

    /**
     * Each of the four numbers is forwarded as given, whether empty or null, so any filtering of
     * blank slots has to happen before this call.
     */
    public void sosNumberAdd(Context context,
                             int deviceID,
                             String number1,
                             String number2,
                             String number3,
                             String number4) {
        this.deviceIDInt = deviceID;
        this.numberStr1 = number1;
        this.numberStr2 = number2;
        this.numberStr3 = number3;
        this.numberStr4 = number4;
        this.contextCon = context;
        result = SOSNumberAdd(contextCon, deviceIDInt, numberStr1, numberStr2, numberStr3, numberStr4);
    }

    /**
     * Four number slots are sent in order under the keys Number1 to Number4, after deviceID. The
     * list is logged before SetProperty hands it to the WebService, and the reply is read under
     * SOSNumberAddResult.
     */
    @SuppressWarnings("deprecation")
    private String SOSNumberAdd(Context context,
                                int deviceID,
                                String number1,
                                String number2,
                                String number3,
                                String number4) {
        WebService WS = new WebService(context, "SOSNumberAdd");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        param.add(new WebServiceProperty("Number1", number1));
        param.add(new WebServiceProperty("Number2", number2));
        param.add(new WebServiceProperty("Number3", number3));
        param.add(new WebServiceProperty("Number4", number4));
        Log.i("SOSNumberAdd", "请求参数：deviceID=" + deviceID + ",Number1=" + number1 + ",Number2=" + number2 + ",Number3=" + number3 + ",Number4=" + number4);
        WS.SetProperty(param);
        return WS.Get("SOSNumberAddResult");
    }

    /**
     * Example: a reply of 2001 gives the geoFence_status_2001 text; 1005 would be returned as the
     * string 1005. The log line separates the raw code and the mapped text with two spaces.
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
        Log.i("SOSNumberAdd", "请求返回=" + result + "  " + resultStr);
        return resultStr;
    }
}

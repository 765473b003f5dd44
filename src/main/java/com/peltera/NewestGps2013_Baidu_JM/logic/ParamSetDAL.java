/*
 * Sends a ParamSet request for one device through WebService and turns the string reply into
 * display text. paramSet must run first: it stores the raw reply in result, and returnStateStr
 * then maps codes 1001, 1002 and 2001 to localized messages and returns any other reply unchanged.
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

public class ParamSetDAL {
    /**
     * Raw reply from the latest paramSet call. It stays null until paramSet has run, and
     * returnStateStr reads it directly.
     */
    private String result;

    private Context contextCon;
    private int deviceIDInt;

    private String switchStr;
    private String modeStr;
    private String radiusStr;

    private String resultStr;
    private Resources res;

    public void paramSet(Context context, int deviceID) {
        this.deviceIDInt = deviceID;
        this.contextCon = context;
        result = ParamSet(contextCon, deviceIDInt);
    }

    /**
     * Builds a one-entry list keyed deviceID and passes it to SetProperty, then reads the reply
     * through Get under the name ParamSetResult.
     */
    @SuppressWarnings("deprecation")
    private String ParamSet(Context context, int deviceID) {
        WebService WS = new WebService(context, "ParamSet");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        WS.SetProperty(param);
        Log.i("ParamSet", "请求参数：deviceIDInt=" + deviceID);
        return WS.Get("ParamSetResult");
    }

    /**
     * Only the three codes below become resource text. For example, 1002 gives the
     * geoFence_status_1002 string, while 1003 comes back as the literal text 1003.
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
        Log.i("ParamSet", "请求返回=" + result + resultStr);
        return resultStr;
    }


}

/*
 * Sends an SOSNumberDel request with a device ID and four number strings, then maps the reply to
 * display text. sosNumberDel stores its arguments, performs the call and keeps the raw reply in
 * result; returnStateStr reads that reply afterwards and turns codes 1001, 1002 and 2001 into
 * localized messages, returning anything else as it came.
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

public class SOSNumberDelDAL {
    /**
     * Raw reply from the last sosNumberDel call; it is null before the first call.
     */
    private String result;

    private Context contextCon;
    private int deviceIDInt;

    /**
     * The four numbers from the most recent sosNumberDel call, stored next to the reply.
     */
    private String numberStr1;
    private String numberStr2;
    private String numberStr3;
    private String numberStr4;

    private String resultStr;
    private Resources res;

    /**
     * The numbers are sent exactly as passed, including empty or null values, so the caller
     * decides which slots to include.
     */
    public void sosNumberDel(Context context,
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
        result = SOSNumberDel(contextCon, deviceIDInt, numberStr1, numberStr2, numberStr3, numberStr4);
    }

    /**
     * The keys sent are deviceID and Number1 to Number4, in that order. The reply is read under
     * SOSNumberDelResult after SetProperty.
     */
    @SuppressWarnings("deprecation")
    private String SOSNumberDel(Context context,
                                int deviceID,
                                String number1,
                                String number2,
                                String number3,
                                String number4) {
        WebService WS = new WebService(context, "SOSNumberDel");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        param.add(new WebServiceProperty("Number1", number1));
        param.add(new WebServiceProperty("Number2", number2));
        param.add(new WebServiceProperty("Number3", number3));
        param.add(new WebServiceProperty("Number4", number4));
        // The log labels read Number11 to Number44, but the keys actually sent stay Number1 to
        // Number4.
        Log.i("SOSNumberDel", "请求参数：deviceID=" + deviceID + ",Number11=" + number1 + ",Number22=" + number2 + ",Number33=" + number3 + ",Number44=" + number4);
        WS.SetProperty(param);
        return WS.Get("SOSNumberDelResult");
    }

    /**
     * Example: 1001 returns the geoFence_status_1001 text, while an unrecognized reply is returned
     * as is.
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
        Log.i("SOSNumberDel", "请求返回=" + result + resultStr);
        return resultStr;
    }
}

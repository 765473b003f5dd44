/*
 * Sends a SendDeviceCommandBy306D request carrying a device ID, a Type string and a paramer
 * string, then maps the reply to display text. sendDeviceCommandBy306DData keeps both the context
 * and the raw reply. returnState later uses that stored context to load resource strings, so it
 * takes no arguments but must follow a send.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SendDeviceCommandBy306DDAL {

    /**
     * Context saved by the send call and reused by returnState for getResources.
     */
    private Context mContext;
    /**
     * Raw reply of the last send; resultString holds the text mapped from it.
     */
    private String resultStr;
    private Resources res;
    private ResolveData resolveData;
    private String resultString;


    //调用 SendDeviceCommandBy306D 方法
    public void sendDeviceCommandBy306DData(Context context, int deviceID, String type, String paramer) {
        this.mContext = context;
        resolveData = new ResolveData();
        resultStr = sendDeviceCommandBy306D(mContext, deviceID, type, paramer);
    }

    @SuppressWarnings("deprecation")
    private String sendDeviceCommandBy306D(Context mContext, int deviceID,
                                           String type, String paramer) {

        // Type and paramer are sent as given, under the keys Type and paramer. The reply is read
        // under SendDeviceCommandBy306DResult after SetProperty.
        WebService WS = new WebService(mContext, "SendDeviceCommandBy306D");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("deviceID", deviceID));
        param.add(new WebServiceProperty("Type", type));
        param.add(new WebServiceProperty("paramer", paramer));
        WS.SetProperty(param);
        String result = WS.Get("SendDeviceCommandBy306DResult");
        Log.i("WebServiceObject", "deviceID=" + deviceID + "paramer=" + paramer);
        Log.i("WebServiceObject", "result=" + result);
        return result;

    }

    /**
     * Maps 1001, 1002 and 2001 to the geoFence_status resource texts and returns any other reply
     * unchanged; for example, 2001 gives the geoFence_status_2001 text.
     */
    public String returnState() {

        //获取state状态
        res = mContext.getResources();
        Log.i("WebServiceObject", "resultStr" + resultStr);
        if (resultStr.equals("1001")) {
            resultString = res.getString(R.string.geoFence_status_1001);
        } else if (resultStr.equals("1002")) {
            resultString = res.getString(R.string.geoFence_status_1002);
        } else if (resultStr.equals("2001")) {
            resultString = res.getString(R.string.geoFence_status_2001);
        } else {
            resultString = resultStr;
        }
        return resultString;
    }

}

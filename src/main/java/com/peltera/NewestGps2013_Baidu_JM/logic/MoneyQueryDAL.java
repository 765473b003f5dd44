/*
 * Passes a device ID and SIM type to the method "MoneyQuery" and converts its reply into display
 * text. moneyQuery stores the reply in result, and returnStateStr maps it through string
 * resources, so moneyQuery must be called first. No ResolveData parser is involved; the reply is
 * compared as plain text.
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

/**
 * 
 * OBD 省钱大师
 * 
 */
public class MoneyQueryDAL {
    private Context contextCon = null;
    private int deviceIDInt;
    private String result, resultStr, SIMtype;
    private String switchStr, radiusStr, modeStr;
    private Resources res;

    public void moneyQuery(Context context, int deviceID, String type) {

        deviceIDInt = deviceID;
        contextCon = context;
        SIMtype = type;

        result = MoneyQuery(contextCon, deviceIDInt, SIMtype);
    }

    // 发送省钱大师指令
    private String MoneyQuery(Context contextCon, int deviceIDInt, String SIMType) {
        String methodName = "MoneyQuery";
        WebService webService = new WebService(contextCon, methodName);
        List<WebServiceProperty> proerties = new LinkedList<WebServiceProperty>();
        proerties.add(new WebServiceProperty("deviceID", deviceIDInt));
        // Property names here start in lower case ("deviceID", "type").
        proerties.add(new WebServiceProperty("type", SIMType));
        webService.SetProperty(proerties);
        Log.i(methodName, "请求参数：" + ",deviceIDInt=" + deviceIDInt + ",type=" + SIMType);
        return webService.Get("MoneyQueryResult");
    }


    /**
     * Three reply codes are swapped for resource strings, and any other reply is returned
     * unchanged. Example: "2001" returns the text of geoFence_status_2001, while "Error" comes
     * back as "Error".
     */
    public String returnStateStr(Context context) {
        res = context.getResources();
        if (result.equals("1001")) {
            resultStr = res.getString(R.string.geoFence_status_1001);
        } else if (result.equals("1002")) {
            resultStr = res.getString(R.string.geoFence_status_1002);
        } else if (result.equals("2001")) {
            resultStr = res.getString(R.string.geoFence_status_2001);
        }else{
            resultStr = result;
        }
        // Logs the raw code and the chosen text joined with no separator.
        Log.i("MoneyQuery", "请求返回=" + result + resultStr);
        return resultStr;
    }
}

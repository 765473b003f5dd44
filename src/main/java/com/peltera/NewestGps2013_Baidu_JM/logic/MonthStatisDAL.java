/*
 * Fetches the monthly statistics of one device from the method "GetMonthStatis" and parses them.
 * getMonthStatisData stores the reply in resultStr and creates the ResolveData parser. returnState
 * turns the reply into a status code and returnMonthStatisModel turns it into a MonthStatisModel.
 * Both read that same string, so they work only after getMonthStatisData has run.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 里程统计
 * 
 */
public class MonthStatisDAL {

    private Context contextCon;
    private int DeviceIDInt, state;
    private String TimeZoneStr, MonthStr, resultStr;
    private ResolveData resolveData;
    private MonthStatisModel monthStatisModel;


    public void getMonthStatisData(Context context, int DeviceID, String Month, String TimeZone) {

        DeviceIDInt = DeviceID;
        TimeZoneStr = TimeZone;
        MonthStr = Month;
        contextCon = context;
        // 创建解析数据对象
        resolveData = new ResolveData();

        // The reply is kept unparsed; each return method parses it on demand.
        resultStr = getMonthStatis(contextCon, DeviceIDInt, MonthStr, TimeZoneStr);
    }

    // 获取里程统计数据
    private String getMonthStatis(Context contextCon, int DeviceIDInt, String MonthStr, String TimeZoneStr) {

        // The time zone is sent under the property name "TimeZones", while device ID and month use
        // names matching their parameters.
        String methodName = "GetMonthStatis";
        // 创建webservice对象
        WebService webService = new WebService(contextCon, methodName);
        // 设置属性List
        List<WebServiceProperty> proerties = new LinkedList<WebServiceProperty>();
        // 设置设备id
        proerties.add(new WebServiceProperty("DeviceID", DeviceIDInt));
        // 设置月份
        proerties.add(new WebServiceProperty("Month", MonthStr));
        // 设置时区
        proerties.add(new WebServiceProperty("TimeZones", TimeZoneStr));
        // 为webservice对象设置属性
        webService.SetProperty(proerties);

        return webService.Get("GetMonthStatisResult");
    }

    // 处理获取到的数据，请求出错返回100
    public int returnState() {

        // An "Error" reply gives 100 and skips the parser; other replies go to
        // ResolveData.returnState.
        if(resultStr.equals("Error")){
            return 100;
        }else{
            return resolveData.returnState(resultStr);
        }
    }

    // 返回 MonthStatisModel
    public MonthStatisModel returnMonthStatisModel() {
        // Parses resultStr on each call, independently of returnState; the field keeps the last
        // model.
        monthStatisModel = resolveData.returnMonthStatisModel(resultStr);
        return monthStatisModel;
    }
}

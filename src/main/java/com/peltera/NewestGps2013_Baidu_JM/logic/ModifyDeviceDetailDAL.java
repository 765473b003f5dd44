/*
 * Passes edited device details to the method "ModifyDeviceDetail1" and turns the reply into a
 * status code. getModifyDeviceDetailData creates the parser and stores the reply of
 * ModifyDeviceDetail in result. returnState reads that reply, so it must come after that call.
 * Only a state is derived from the reply; no model is parsed here.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 修改设备信息
 * 
 */
public class ModifyDeviceDetailDAL {
    private Context contextCon = null;
    private int state;
    private ResolveData resolveData;
    private String result;

    public void getModifyDeviceDetailData(Context context, int deviceID, String deviceName, String phoneNumber, String contact, String contactPhone, String carNum) {

        contextCon = context;
        // 创建解析数据对象
        resolveData = new ResolveData();

        // The device ID goes out as an int property and the other five values go out as strings,
        // each under its own property name.
        result = ModifyDeviceDetail(contextCon, deviceID, deviceName, phoneNumber, contact, contactPhone, carNum);
    }

    // 修改设备详细资料
    private String ModifyDeviceDetail(Context contextCon, int deviceID, String deviceName, String phoneNumber, String contact, String contactPhone, String carNum) {
        
        String methodName = "ModifyDeviceDetail1";
        // 创建webservice对象
        WebService webService = new WebService(contextCon, methodName);
        // 设置属性List
        List<WebServiceProperty> proerties = new LinkedList<WebServiceProperty>();
        // 设置设备ID
        proerties.add(new WebServiceProperty("DeviceID", deviceID));
        // 设置设备名称
        proerties.add(new WebServiceProperty("DeviceName", deviceName));
        // 设置手机号码
        proerties.add(new WebServiceProperty("PhoneNumber", phoneNumber));
        // 设置联系人
        proerties.add(new WebServiceProperty("Contact", contact));
        // 设置联系人手机号码
        proerties.add(new WebServiceProperty("ContactPhone", contactPhone));
        // 设置车牌号
        proerties.add(new WebServiceProperty("CarNum", carNum));
        // 为webservice对象设置属性
        webService.SetProperty(proerties);

        // The reply string is kept as result and is the only input returnState sees.
        return webService.Get("ModifyDeviceDetail1Result");
    }

    // 处理获取到的数据，请求出错返回100
    public int returnState() {

        // Example: the reply "Error" gives 100; any other reply goes to ResolveData.returnState.
        if(result.equals("Error")){
            return 100;
        }else{
            return resolveData.returnState(result);
        }
    }


}

/*
 * Fetches the device list for an ID and type in one GetDeviceList request and lets ResolveData
 * parse the raw reply. getDeviceData must run first: it creates the ResolveData and stores the
 * reply in resultStr, which returnState, returnDeviceList and returnDeviceSEList parse again on
 * every call.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_JM.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_JM.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_JM.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchAllDeviceDAL {
    /**
     * Raw GetDeviceList reply; returnState treats the literal Error as a failure.
     */
    private String    resultStr;

    private Context   contextCon;
    private int       IDInt;
    private int       TypeIDInt;
    private boolean   isAllB;
    private ResolveData resolveData;
    private int         state;

    private ArrayList<DeviceStatusModel> deviceList;
    private ArrayList<DeviceStatusSEModel> deviceListSE;

    public void getDeviceData(Context context, int id, int typeID, boolean isAll) {
        this.IDInt = id;
        this.TypeIDInt = typeID;
        this.contextCon = context;
        this.isAllB = isAll;
        // A new ResolveData is created on each fetch, so the parse methods always work on the
        // latest reply.
        resolveData = new ResolveData();
        resultStr = getDeviceList(contextCon, IDInt, TypeIDInt, isAllB);
    }

    private String getDeviceList(Context context, int id, int typeID, boolean isAll) {
        WebService WS = new WebService(context, "GetDeviceList");
        List<WebServiceProperty> param = new LinkedList<WebServiceProperty>();
        param.add(new WebServiceProperty("ID", id));
        // Requests page 1 with a page size of 100000, so up to 100000 devices arrive in a single
        // reply instead of page by page.
        param.add(new WebServiceProperty("PageNo", 1));
        param.add(new WebServiceProperty("PageCount", 100000));
        param.add(new WebServiceProperty("TypeID", typeID));
        param.add(new WebServiceProperty("IsAll", isAll));
        WS.SetProperty(param);
        return WS.Get("GetDeviceListResult");
    }

    /**
     * Returns 100 when the reply is exactly Error, without consulting ResolveData; otherwise it
     * returns the state that ResolveData extracts.
     */
    public int returnState() {
        if (resultStr.equals("Error")) {
            return 100;
        }
        state = resolveData.returnState(resultStr);
        return state;
    }

    /**
     * Parses resultStr again on each call and replaces deviceList; returnDeviceSEList reads the
     * same reply as DeviceStatusSEModel items.
     */
    public ArrayList<DeviceStatusModel> returnDeviceList() {
        deviceList = resolveData.returnDeviceList(resultStr);
        return deviceList;
    }

    public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {
        deviceListSE = resolveData.returnDeviceSEList(resultStr);
        return deviceListSE;
    }
}

package com.example.weijiaxiao.databean;

/**
 * The type of a child's device, looked up by its IMEI.
 */
public class DeviceTypeBean extends BaseBean {

    /**
     * state and devicetype are both read as ints.
     */
    private int state;
    private String state_msg;
    private int devicetype;

    public int getState() {
        return state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public int getDevicetype() {
        return devicetype;
    }
}

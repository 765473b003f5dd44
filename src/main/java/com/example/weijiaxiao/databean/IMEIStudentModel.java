/*
 * Extends BaseStudentModel with a device telephone string that can be read and written through its
 * getter and setter.
 */
package com.example.weijiaxiao.databean;

public class IMEIStudentModel extends BaseStudentModel {
    private String deviceTel;
    private String imei;

    public void setDeviceTel(String deviceTel) {
        this.deviceTel = deviceTel;
    }

    public String getDeviceTel() {
        return deviceTel;
    }
}

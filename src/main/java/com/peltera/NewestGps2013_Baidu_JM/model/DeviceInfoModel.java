/*
 * Plain data holder pairing a device's integer ID with its name and time zone.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class DeviceInfoModel {
	public int deviceID;
	public String deviceName;
	public String timeZone;
}

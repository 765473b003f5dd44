/*
 * Holds five device setting values as strings, unlike the int fields of DeviceSettingModel.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class DeviceSettingALLModel {
	public String ChangeCard;
	public String LowPower;
	public String BlindZone;
	public String PowerOn;
	public String PowerOff;
	
}

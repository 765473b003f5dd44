/*
 * Holds one device's settings as int fields keyed by deviceID.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class DeviceSettingModel {
	public int deviceID;
	/**
	 * Each setting starts at 0, so one that is never assigned stays 0.
	 */
	public int ChangeCard = 0;
	public int LowPower = 0;
	public int BlindZone = 0;
	public int PowerOn = 0;
	public int PowerOff = 0;
	public int GPSTimer = 0;
	public int LBSTimer = 0;
	public int TimingSet = 0;
	public int ShutdownSet = 0;
	public int TinkleSet = 0;
	public int SelectTinkle = 0;
	public int SOSAlarm = 0;
	public int SOSAlarmMode = 0;
}

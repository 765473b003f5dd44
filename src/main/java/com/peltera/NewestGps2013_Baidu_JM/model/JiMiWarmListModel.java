/*
 * One list entry with date, address and device name; isClear starts at 0.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class JiMiWarmListModel {
	public int id;
	public String deviceDate;
	public int dataType;
	public String address;
	
	public int notificationType;
	public int isClear = 0;
	public String deviceName;
	
}

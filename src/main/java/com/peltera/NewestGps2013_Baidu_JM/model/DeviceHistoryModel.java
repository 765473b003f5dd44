/*
 * Plain data holder for one history point; only id is an int, the other nine fields are strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class DeviceHistoryModel {
	public int id;
	public String stm;
	public String lat;
	public String lng;
	public String s;
	public String i;
	public String c;
	public String date;
	public String stop;
	public String dataType;
}

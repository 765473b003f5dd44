/*
 * Plain data holder for one device's status: lat and lng are strings, while status, acc, groupID
 * and the is-flags are ints.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class DeviceStatusModel {
	public int id;
	public String icon;
	public int status;
	public String lat;
	public String lng;
	public String car;
	public int groupID;
	public int acc;
	public int isShowAcc;
	public int isCarDevice;
	public int isGT08;
	public String name;
	public String type;
}

/*
 * Plain data holder for one device's details; id and speedLimit are ints, the other nine fields
 * strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class DeviceDetailModel {
	public int id;
	public String name;
	public String sn;
	public int speedLimit;
	public String type;
	public String carNum;
	public String cellPhone;
	public String createTime;
	public String hireExpireTime;
	public String phone;
	public String userName;
}

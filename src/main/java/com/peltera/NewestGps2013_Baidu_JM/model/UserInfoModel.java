/*
 * Plain data holder for a user: display and login names, integer ID, time zone.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class UserInfoModel {
	public String userName;
	public String loginName;
	public int userID;
	public String timeZone;
}

/*
 * Push settings: int flags IsPush, Sound, Shock, AllDayPush and Acc, plus StarTime and EndTime
 * strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class UserPushDALModel {
	public int IsPush;
	public int Sound;
	public int Shock;
	public int AllDayPush;
	public String StarTime;
	public String EndTime;
	public int Acc;
}

/*
 * Holds the device's white list as fifteen public name fields and fifteen number fields, where the
 * same index pairs a name with its number (name3 with number3). Entries that are never set stay
 * null.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

/**
 * The device's white list: fifteen name and number pairs.
 */
public class WhiteNameGetModel {
	public String name1;
	public String name2;
	public String name3;
	public String name4;
	public String name5;
	public String name6;
	public String name7;
	public String name8;
	public String name9;
	public String name10;
	public String name11;
	public String name12;
	public String name13;
	public String name14;
	public String name15;
	public String number1;
	public String number2;
	public String number3;
	public String number4;
	public String number5;
	public String number6;
	public String number7;
	public String number8;
	public String number9;
	public String number10;
	public String number11;
	public String number12;
	public String number13;
	public String number14;
	public String number15;
}

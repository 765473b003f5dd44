/*
 * One fault record: an integer id with its UTC time, detail and code as strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class FaultModel {
	public int id;
	public String deviceUtcTimeStr;
	public String faultDetailStr;
	public String faultCodeStr;
}

/*
 * One trip entry of five strings: toStr, formStr, begin and end dates, and distance.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class DrivingDestinationModel {
	public String toStr;
	public String formStr;
	public String beginDateStr;
	public String endDateStr;
	public String distanceStr;
}

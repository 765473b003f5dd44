/*
 * Five monthly figures held as strings: distance, time, average speed, fuel costs and
 * monthFuelLvStr.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class MonthStatisModel {
	public String totalDistanceStr;
	public String totalTimeStr;
	public String avgSpeedStr;
	public String monthFuelCostsStr;
	public String monthFuelLvStr;
}

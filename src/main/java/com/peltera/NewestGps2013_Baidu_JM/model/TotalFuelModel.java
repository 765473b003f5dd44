/*
 * Monthly fuel cost, total and daily-average distance strings, plus a list of data strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.util.ArrayList;

public class TotalFuelModel {
	public String monthFuelCostsStr;
	public String monthTotalDistanceStr;
	public String dayAvgDistanceStr;
	public ArrayList<String> totalFuelLvDataList;
}

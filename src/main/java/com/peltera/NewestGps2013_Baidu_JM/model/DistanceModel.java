/*
 * Holds monthly total and daily average distance strings plus a list of data strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.util.ArrayList;

public class DistanceModel {
	public String monthTotalDistanceStr;
	public String dayAvgDistanceStr;
	public ArrayList<String> distanceDataList;
}

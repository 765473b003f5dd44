/*
 * Driving summary strings plus a list of DrivingDestinationModel entries.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.util.ArrayList;

public class DrivingModel {
	public String drivingDistanceStr;
	public String avgFuelStr;
	public String dayFuelLvStr;
	public ArrayList<DrivingDestinationModel> drivingDestinationList;
}

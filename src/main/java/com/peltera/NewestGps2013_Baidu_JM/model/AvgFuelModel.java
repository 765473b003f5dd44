/*
 * Holds a monthly average string plus a list of fuel-level data strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.util.ArrayList;

public class AvgFuelModel {
	public String monthAvgFuelStr;
	public ArrayList<String> fuelLvDataList;
}

/*
 * One vehicle condition reading whose eleven values, from its UTC time to run time, are all held
 * as strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class VehicleConditionAnalysisModel {
	public String deviceUtcTimeStr;
	public String vpwrStr;
	public String vssStr;
	public String rpmStr;
	public String distanceStr;
	public String faultCountStr;
	public String ectStr;
	public String fuelLvStr;
	public String fuelStr;
	public String loadingStr;
	public String runTimeStr;
}

/*
 * Serializable snapshot of a device's last report; coordinates, speed, distance and battery are
 * strings, while status, course, isStop, dataType and acc are ints.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.io.Serializable;

public class TrackingModel implements Serializable {
	/**
	 * Fixed version ID for Java serialization of this class.
	 */
	private static final long serialVersionUID = -3876365440484969243L;

	public int status;
	public String icon;
	public String battery;
	public String lastCommunication;
	public String deviceUtcDate;
	public String speed;
	public String distance;
	public String latitude;
	public String longitude;
	public int course;
	public int isStop;
	public int dataType;
	public int acc;
}

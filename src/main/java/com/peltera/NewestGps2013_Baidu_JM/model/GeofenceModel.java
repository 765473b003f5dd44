/*
 * Serializable geofence record whose string fields start empty rather than null.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

import java.io.Serializable;

public class GeofenceModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name = "";
	public String latitude = "";
	public String longitude = "";
	/**
	 * A new fence has radius 300 until it is set.
	 */
	public int radius = 300;
	public String AlarmType = "";
	public String FencealarmType = "";
	public String Address = "";
	public int fenceNo;
}

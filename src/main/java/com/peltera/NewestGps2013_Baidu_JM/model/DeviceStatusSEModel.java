/*
 * Reduced status record: id, status and acc as ints, lat and lng as strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class DeviceStatusSEModel {
	public int id;
	public int status;
	public String lat;
	public String lng;
	public int acc;
}

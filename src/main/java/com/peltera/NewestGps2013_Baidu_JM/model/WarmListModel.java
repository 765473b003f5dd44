/*
 * One list entry with int id, notificationType and fenceNo, plus name, address and date strings.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class WarmListModel {
	public int id;
	public String model;
	public String name;
	public String deviceDate;
	public int notificationType;
	public int fenceNo;
	public String geoName;
	public String adress;
	public String createDate;
}

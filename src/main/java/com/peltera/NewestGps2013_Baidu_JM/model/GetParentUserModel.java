/*
 * Plain data holder for a parent user's name, first name, address and cell phone.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class GetParentUserModel {
	public String UserName;
	public String FirstName;
	public String Address;
	public String CellPhone;
}

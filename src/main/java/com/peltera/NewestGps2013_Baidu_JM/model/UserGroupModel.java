/*
 * Plain data holder for a user group: integer id and its name.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class UserGroupModel {
	public int id;
	public String name;
}

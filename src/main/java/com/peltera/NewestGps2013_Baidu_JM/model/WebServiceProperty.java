/*
 * Name and value pair for a web service request; value is an Object, so both int and String values
 * fit, as the DAL classes pass them.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class WebServiceProperty {
		public String property;
		public Object value;
		
		public WebServiceProperty(String property, Object value){
			this.property = property;
			this.value = value;
		}
	}

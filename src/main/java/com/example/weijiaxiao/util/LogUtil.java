/*
 * Writes messages at error level under one fixed tag through android.util.Log.e. Every method
 * except printDescriptionLog checks ISPRINTDATA first, and since that flag is true, every method
 * currently logs.
 */
package com.example.weijiaxiao.util;

import android.util.Log;

public class LogUtil {
	
	private final static String TAG = "hailong";
	private final static boolean ISPRINTDATA = true;
	
	public static void printDescriptionLog(String msg) {
		Log.e(TAG, msg);
	}
	
	public static void printUrlLog(String msg){
		if (ISPRINTDATA) {
			Log.e(TAG,msg);
		} 
	}
	
	public static void printErrorLog(String msg) {
		if (ISPRINTDATA) {
			Log.e(TAG, msg);
		}
	}
	
	public static void printDataLog(String msg) {
		if (ISPRINTDATA) {
			Log.e(TAG, msg);
		}
	}
	
	/**
	 * The numeric overloads turn the value into text by concatenating it with an empty string, so
	 * 42 logs as "42".
	 */
	public static void printDataLog(int msg) {
		if (ISPRINTDATA) {
			Log.e(TAG, "" + msg);
		}
	}
	
	public static void printDataLog(long msg) {
		if (ISPRINTDATA) {
			Log.e(TAG, "" + msg);
		}
	}

}

/*
 * Keeps OBD fault records per user in a FaultList table inside the app-private SQLite file
 * "NewGps2013_android_Baidu_OBD_data.db". Every method opens the database itself, creates the
 * table if it is missing, does its one job and closes the database, so the methods can be called
 * in any order without calling createDeviceDetailTable first. Rows are keyed by userStr for
 * insert, delete and select. Errors are caught and printed, not thrown.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.FaultModel;

import java.util.ArrayList;

public class FaultListSQLiteDAL {
	public void createDeviceDetailTable(Context context){
		try{
			SQLiteDatabase db =context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			// indexId is an autoincrementing surrogate key. The server-side fault id is kept
			// separately in the id column, so the same id can appear on more than one row.
			db.execSQL("CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[deviceUtcTime] text,"
					+ "[faultCode] text,"
					+ "[faultDetail] text)");
			
			db.close();
		}catch(Exception ex){
			System.out.println(ex);
		}	
	}
	
	public void addFaultList(Context context,
			FaultModel faultModel,
			String userStr){	
		try{
			SQLiteDatabase db =context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			
			db.execSQL("CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[userStr] text,"
					+ "[deviceUtcTime] text,"
					+ "[faultCode] text,"
					+ "[faultDetail] text)");
			// Passing NULL for indexId lets SQLite assign the next key. The five bound values must
			// keep the column order id, userStr, deviceUtcTime, faultCode, faultDetail.
			db.execSQL("INSERT INTO FaultList VALUES (NULL,?,?,?,?,?)", new Object[]{faultModel.id, userStr, faultModel.deviceUtcTimeStr,
					faultModel.faultCodeStr, faultModel.faultDetailStr});
			db.close();			
		}catch(Exception ex){
			ex.printStackTrace();
		} 	
	}
	
	/**
	 * Removes every row stored for this user, typically before a fresh fault list is saved with
	 * addFaultList.
	 */
	public void delFaultList(Context context,
			String userStr){	
		try{
		SQLiteDatabase db =context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE,null);
		db.execSQL("CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[id] INTEGER,"
				+ "[userStr] text,"
				+ "[deviceUtcTime] text,"
				+ "[faultCode] text,"
				+ "[faultDetail] text)");
		// String.valueOf turns a null userStr into the text "null" before it is bound.
		db.execSQL("DELETE FROM FaultList WHERE userStr = ?", new Object[]{String.valueOf(userStr)});
		db.close();			
		}catch(Exception ex){
			ex.printStackTrace();
		} 	
	}
	
	/**
	 * Returns an empty list when no rows match or when an error happens before any row is read. If
	 * a failure happens part way through, only the rows read so far are returned.
	 */
	public ArrayList<FaultModel> selFault(Context context,
			String userStr){
		ArrayList<FaultModel> faultModelList = new ArrayList<FaultModel>(); 	
		try{
		SQLiteDatabase db =context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[id] INTEGER,"
				+ "[userStr] text,"
				+ "[deviceUtcTime] text,"
				+ "[faultCode] text,"
				+ "[faultDetail] text)");
		Cursor cursor = db.rawQuery("SELECT * FROM FaultList Where userStr = ?", new String[]{String.valueOf(userStr)});
		while(cursor.moveToNext()){
			FaultModel faultModel = new FaultModel();
			// Columns are found by name, so the column order does not matter here. userStr is not
			// copied back into the model.
			faultModel.id=cursor.getInt(cursor.getColumnIndex("id"));
			faultModel.deviceUtcTimeStr=cursor.getString(cursor.getColumnIndex("deviceUtcTime"));
			faultModel.faultCodeStr=cursor.getString(cursor.getColumnIndex("faultCode"));
			faultModel.faultDetailStr=cursor.getString(cursor.getColumnIndex("faultDetail"));
			faultModelList.add(faultModel);
		}		
		cursor.close();
		db.close();
		}catch(Exception ex){
			ex.printStackTrace();
		} 	
		return faultModelList;
	}
}

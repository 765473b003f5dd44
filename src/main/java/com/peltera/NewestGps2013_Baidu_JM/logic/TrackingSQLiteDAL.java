/*
 * Stores tracking points per user and device in a local SQLite table named Tracking: it creates
 * the table, counts matching rows, inserts a point and updates the points for a user and device.
 * Each method opens the same private database file, runs "CREATE TABLE if not exists" and closes
 * the file again, so the methods can be called in any order, even before createTrackingTable.
 * Errors are caught and printed rather than thrown, so callers get no signal of failure beyond the
 * count method's default of zero.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.TrackingModel;

/**
 * 执行数据库的一些常用操作
 */
public class TrackingSQLiteDAL {
	/** 创建表结构 */
	public void createTrackingTable(Context context) {
		try {
			// The file name has to be identical in every method, or they would read and write
			// different databases.
			SQLiteDatabase db 			= context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
			// 创建Tracking表结构
			String sql_createLoginLog	= "CREATE TABLE if not exists Tracking (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[deviceUtcDate] text," +
					"[latitude] text," +
					"[longitude] text," +
					"[speed] text," +
					"[icon] text," +
					"[distance] text," +	
					"[course] INTEGER," +
					"[isStop] INTEGER," +
					"[userStr] text)";
			db.execSQL(sql_createLoginLog);
			// 关闭SQLiteDatabase
			db.close();
		} catch (Exception e) {
			// The exception is only printed, so the caller cannot tell whether the table exists
			// afterwards.
			System.out.println(e);
		}
	}
	
	/** 查找表记录 */
	public int selTrackingByIDRInt(Context context,String userStr,int IDInt) {
		// This stays 0 if opening the database or running the query fails, so 0 can mean either no
		// rows or an error.
		int recordNumInt	= 0;
		
		try {
			SQLiteDatabase db 			= context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
			// 创建Tracking表结构
			String sql_createLoginLog	= "CREATE TABLE if not exists Tracking (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[deviceUtcDate] text," +
					"[latitude] text," +
					"[longitude] text," +
					"[speed] text," +
					"[icon] text," +
					"[distance] text," +	
					"[course] INTEGER," +
					"[isStop] INTEGER," +
					"[userStr] text)";
			// The table is created here as well, so counting on a fresh database returns 0 instead
			// of failing on a missing table.
			db.execSQL(sql_createLoginLog);
			
			// 查找指定用户和设备ID的记录
			String sqlSelect 		= "SELECT * FROM Tracking WHERE userStr = ? AND id = " + IDInt;
			Cursor cr 				= db.rawQuery(sqlSelect, new String[] {String.valueOf(userStr)});
			// This is the number of rows for this user and device. For example, 0 lets a caller
			// decide to add a point, while 1 or more suggests an update.
			recordNumInt 			= cr.getCount();
			cr.close();
			
			
			// 关闭SQLiteDatabase
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		
		return recordNumInt;
	}
	
	/**
	 * 添加一条追踪记录
	 * @param context	应用程序内容,此处用于数据库的访问
	 */
	public void addTracking(Context context,TrackingModel trackingModel,int IDInt,String userStr) {
		try {
			// The database opens, the table is ensured and the database closes within this one
			// call; nothing is kept open between calls.
			SQLiteDatabase db 			= context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
			// 创建Tracking表结构
			String sql_createLoginLog	= "CREATE TABLE if not exists Tracking (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[deviceUtcDate] text," +
					"[latitude] text," +
					"[longitude] text," +
					"[speed] text," +
					"[icon] text," +
					"[distance] text," +	
					"[course] INTEGER," +
					"[isStop] INTEGER," +
					"[userStr] text)";
			db.execSQL(sql_createLoginLog);
			// 新增记录
			db.execSQL("INSERT INTO Tracking VALUES (NULL,?,?,?,?,?,?,?,?,?,?)", new Object[] {IDInt,trackingModel.deviceUtcDate,trackingModel.latitude,trackingModel.longitude,trackingModel.speed,
					trackingModel.icon,trackingModel.distance,trackingModel.course,trackingModel.isStop,userStr});
			// 关闭SQLiteDatabase
			db.close();
		} catch (Exception e) {
			// A failed insert is only printed, so the caller continues as if the point was stored.
			e.printStackTrace();
		}
	}
	
	/** 修改指定ID的跟踪点信息 */
	public void updateTrackingByID(Context context,TrackingModel trackingModel,String userStr,int IDInt) {
		try {
			// Like the other methods, this one opens and prepares the table itself, so an update
			// on an empty database simply matches no rows.
			SQLiteDatabase db 			= context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",Context.MODE_PRIVATE, null);
			// 创建Tracking表结构
			String sql_createLoginLog	= "CREATE TABLE if not exists Tracking (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[deviceUtcDate] text," +
					"[latitude] text," +
					"[longitude] text," +
					"[speed] text," +
					"[icon] text," +
					"[distance] text," +	
					"[course] INTEGER," +
					"[isStop] INTEGER," +
					"[userStr] text)";
			db.execSQL(sql_createLoginLog);
			// 修改记录
			ContentValues cv = new ContentValues();
			// id, userStr and indexId are not written here. Only the point's position and status
			// fields change, keeping the rows under the same user and device.
			cv.put("deviceUtcDate", trackingModel.deviceUtcDate);
			cv.put("latitude", trackingModel.latitude);
			cv.put("longitude", trackingModel.longitude);
			cv.put("speed", trackingModel.speed);
			cv.put("icon", trackingModel.icon);
			cv.put("distance", trackingModel.distance);
			cv.put("course", trackingModel.course);
			cv.put("isStop", trackingModel.isStop);
			// Every row matching both the user and the device id is updated, not just one. IDInt
			// is passed as a string because the selection arguments are strings.
			db.update("Tracking", cv, "userStr = ? AND id = ?", new String[] { userStr,IDInt+"" });
			// 关闭SQLiteDatabase
			db.close();
		} catch (Exception e) {
			// If the update fails, the exception is printed and the existing rows are left
			// unchanged.
			e.printStackTrace();
		}
	}
}

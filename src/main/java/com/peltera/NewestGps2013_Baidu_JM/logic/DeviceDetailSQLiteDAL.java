/*
 * Stores device detail records in a local SQLite table, DeviceDetail, where rows are matched by
 * the pair of a user account string and a device id. Each method opens the app-private database
 * file itself and runs CREATE TABLE IF NOT EXISTS, so it works whichever method is called first.
 * It then does its one operation and closes the database, keeping no state between calls.
 * Exceptions are caught and printed, so a failure shows only as a default model, a count of 0 or
 * no change. Nothing prevents duplicate rows for the same user and id; selDeviceDetailByIDRInt
 * reports how many exist.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceDetailModel;

/**
 * @category 操作SQLite数据层，封装了操作SQLite的设备信息明细的增删改查操作。
 * 
 */
public class DeviceDetailSQLiteDAL {
	/**
	* 创建SQLite数据库中设备信息明细表
	* @param context 上下文变量
	*/
	public void createDeviceDetailTable(Context context){
		try {
 			// openOrCreateDatabase creates the database file on first use in the app's private
 			// storage.
 			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
 			// IF NOT EXISTS makes this a no-op once the table exists, so editing this column list
 			// would not alter an existing table.
 			db.execSQL("CREATE TABLE if not exists DeviceDetail (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[userStr] text," +
					"[name] text," +
					"[speedLimit] INTEGER," +
					"[type] text," +
					"[phone] text," +
					"[carNum] text," +
					"[username] text," +
					"[cellphone] text," +
					"[hireExpireTime] text," +
					"[createTime] text)");
 			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	 
	/**
	* 添加设备信息明细数据到SQLite
	* @param context 上下文变量
	* @param deviceDetailModel 设备信息明细模型
	* @param userStr 当前登录用户帐号
	*/
 	public void addDeviceDetail (Context context, DeviceDetailModel deviceDetailModel, String userStr)
	{
		try {
 			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
 			db.execSQL("CREATE TABLE if not exists DeviceDetail (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[userStr] text," +
					"[name] text," +
					"[sn] text," +
					"[speedLimit] INTEGER," +
					"[type] text," +
					"[phone] text," +
					"[carNum] text," +
					"[username] text," +
					"[cellphone] text," +
					"[hireExpireTime] text," +
					"[createTime] text)");
 			// The leading NULL lets SQLite assign indexId through AUTOINCREMENT. The twelve
 			// placeholders bind in column order, so the array must follow the table's columns from
 			// id to createTime, with userStr second.
 			db.execSQL("INSERT INTO DeviceDetail VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?)", 
 					new Object[]{deviceDetailModel.id,
 								 		  userStr,				 			  
 									 	 deviceDetailModel.name,
 									 	  deviceDetailModel.sn,				 			 
 									 	  deviceDetailModel.speedLimit,
 									 	 deviceDetailModel.type,
 									 	 deviceDetailModel.phone,
 									 	 deviceDetailModel.carNum,
 									 	 deviceDetailModel.userName,
 									 	 deviceDetailModel.cellPhone,
 									 	 deviceDetailModel.hireExpireTime,
 									 	 deviceDetailModel.createTime
 									 	}); 
     		db.close();		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 	
	/**
	* 通过用户帐号和指定设备ID从SQLite获取设备信息明细
	* @param context 上下文变量
	* @param userStr 当前用户帐号
	* @param id 指定的设备ID
	* @return 返回设备信息明细模型
	*/
	public DeviceDetailModel selDeviceDetailByID(Context context, String userStr, int id)
	{

		// Created before the query so that, when no row matches or an exception is caught, the
		// method returns a model with default values instead of null.
		DeviceDetailModel deviceDetailModel = new DeviceDetailModel();

 		SQLiteDatabase db = null;
  		Cursor cursor = null;
   		
		try {
 			 db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
  			 db.execSQL("CREATE TABLE if not exists DeviceDetail (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[userStr] text," +
					"[name] text," +
					"[sn] text," +
					"[speedLimit] INTEGER," +
					"[type] text," +
					"[phone] text," +
					"[carNum] text," +
					"[username] text," +
					"[cellphone] text," +
					"[hireExpireTime] text," +
					"[createTime] text)");
 			 // The int id is placed directly in the SQL text while userStr is bound as a
 			 // parameter. String.format gets no arguments here, so it just returns the assembled
 			 // string.
 			 cursor = db.rawQuery(String.format("SELECT * FROM DeviceDetail Where id = " + id + " AND userStr = ?"),new String[] {String.valueOf(userStr)});
			 // Only the first matching row is read; any further rows for the same user and id are
			 // ignored.
			 if (cursor.moveToNext()) {
				
				 // Each column is looked up by name with getColumnIndex, so the column order from
				 // SELECT * does not matter.
				 deviceDetailModel.id = cursor.getInt(cursor.getColumnIndex("id"));
				 deviceDetailModel.speedLimit = cursor.getInt(cursor.getColumnIndex("speedLimit"));
				 deviceDetailModel.name = cursor.getString(cursor.getColumnIndex("name"));
				 deviceDetailModel.sn = cursor.getString(cursor.getColumnIndex("sn"));
				 deviceDetailModel.type = cursor.getString(cursor.getColumnIndex("type"));
				 deviceDetailModel.phone = cursor.getString(cursor.getColumnIndex("phone"));
				 deviceDetailModel.carNum = cursor.getString(cursor.getColumnIndex("carNum"));
				 deviceDetailModel.userName = cursor.getString(cursor.getColumnIndex("username"));
				 deviceDetailModel.cellPhone = cursor.getString(cursor.getColumnIndex("cellphone"));
				 deviceDetailModel.hireExpireTime = cursor.getString(cursor.getColumnIndex("hireExpireTime"));
				 deviceDetailModel.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
 			 }
			 
 			 cursor.close(); 
 		     db.close();
 		     
		} catch (Exception e) {
			e.printStackTrace();
		}   
		
		return deviceDetailModel;
  	}
   	
	/**
	* 通过用户帐号和指定设备ID从SQLite获取设备信息明细，用来判断该信息是否存在
	* @param context 上下文变量
	* @param userStr 当前用户帐号
	* @param id 指定的设备ID
	* @return 返回信息记录数
	*/
  	public int selDeviceDetailByIDRInt(Context context, String userStr, int id) 
  	{
 				
   		SQLiteDatabase db = null;
  		Cursor cursor = null;
   		// Stays 0 when an exception is caught, so a failure looks the same as having no stored
   		// record.
   		int count = 0;
   		try {
    		 db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
     		 db.execSQL("CREATE TABLE if not exists DeviceDetail (" +
 					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
 					"[id] INTEGER," +
 					"[userStr] text," +
 					"[name] text," +
 					"[sn] text," +
 					"[speedLimit] INTEGER," +
 					"[type] text," +
 					"[phone] text," +
 					"[carNum] text," +
 					"[username] text," +
 					"[cellphone] text," +
 					"[hireExpireTime] text," +
 					"[createTime] text)");
			 cursor = db.rawQuery(String.format("SELECT * FROM DeviceDetail WHERE userStr = ? AND id = " + id), new String[] {String.valueOf(userStr)});
			 // getCount returns the number of matching rows. This can be more than 1 because
			 // nothing enforces one row per user and id.
			 count = cursor.getCount();  
			 cursor.close();
 			 db.close();
   		} catch (Exception e) {
 			System.out.println(e);
		}

		return count;
  	}
  	
	/**
	* 通过用户帐号和指定设备ID从SQLite删除设备信息明细
	* @param context 上下文变量
	* @param userStr 当前用户帐号
	* @param id 指定的设备ID
	*/
  	public void delDeviceDetailByID(Context context, String userStr, int id)
	{
 		
		try {
 			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
  			 db.execSQL("CREATE TABLE if not exists DeviceDetail (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[userStr] text," +
					"[name] text," +
					"[sn] text," +
					"[speedLimit] INTEGER," +
					"[type] text," +
					"[phone] text," +
					"[carNum] text," +
					"[username] text," +
					"[cellphone] text," +
					"[hireExpireTime] text," +
					"[createTime] text)");
			// Deletes every row matching the user and id, so any duplicates are removed together.
			db.execSQL(String.format("DELETE FROM DeviceDetail WHERE userStr = ? AND id = " + id), new Object[] {String.valueOf(userStr)});
 			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  	/**
	* 通过用户帐号和指定设备ID从SQLite更新设备信息明细
	* @param context 上下文变量
	* @param deviceDetailModel 设备明细模型
	* @param userStr 当前用户帐号
	* @param id 指定的设备ID
	*/
  	public void updateDeviceDetailByID(Context context, DeviceDetailModel deviceDetailModel, String userStr, int id)
  	{

		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
  			db.execSQL("CREATE TABLE if not exists DeviceDetail (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[userStr] text," +
					"[name] text," +
					"[sn] text," +
					"[speedLimit] INTEGER," +
					"[type] text," +
					"[phone] text," +
					"[carNum] text," +
					"[username] text," +
					"[cellphone] text," +
					"[hireExpireTime] text," +
					"[createTime] text)");
  			// id, userStr and indexId are not put, so matching rows keep their keys and only the
  			// detail fields are overwritten.
  			ContentValues localContentValues = new ContentValues();
 			localContentValues.put("speedLimit", deviceDetailModel.speedLimit);
 			localContentValues.put("name", deviceDetailModel.name);
  			localContentValues.put("sn",deviceDetailModel.sn);
  			localContentValues.put("type",  deviceDetailModel.type);
   			localContentValues.put("phone", deviceDetailModel.phone);
  			localContentValues.put("carNum", deviceDetailModel.carNum);
   			// SQLite matches column names case-insensitively, so userName and cellPhone here
   			// update the username and cellphone columns.
   			localContentValues.put("userName", deviceDetailModel.userName);
   			localContentValues.put("cellPhone",  deviceDetailModel.cellPhone);
   			localContentValues.put("hireExpireTime", deviceDetailModel.hireExpireTime);
   			localContentValues.put("createTime",  deviceDetailModel.createTime);

 			// Updates every row for this user and id. If none exists, nothing is inserted, and the
 			// returned row count is not used.
 			db.update("DeviceDetail", localContentValues, "userStr = ? AND id = ?", new String[]{userStr, ""+id});
 			db.close();
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
}

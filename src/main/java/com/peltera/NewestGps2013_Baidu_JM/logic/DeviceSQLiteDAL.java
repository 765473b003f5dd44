/*
 * Keeps each login's list of tracked devices in a private local SQLite database and reads it back
 * as counts or as DeviceStatusModel lists. Every method opens the database file, runs one or two
 * statements and closes it again, so calls share no connection or cursor. Rows are split by the
 * userStr column, which each insert, update, delete and query binds, so several logins can share
 * the one Devices table. Some methods repeat the CREATE TABLE IF NOT EXISTS statement so they also
 * work when createDeviceTable was never called. Exceptions are caught and printed, and the method
 * then returns its default: 0, or an empty or partly filled list.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_JM.model.DeviceStatusSEModel;

import java.util.ArrayList;

public class DeviceSQLiteDAL
{
	/**
	 * 创建设备表
	 * @param context 上下文
	 */
	public void createDeviceTable(Context context)
	{
		try
		{
			// 打开数据库, 如果存在就直接打开,否则创建一个新的数据库
			SQLiteDatabase mydatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", context.MODE_PRIVATE, null);
			// indexId is the only key and id has no unique constraint, so one device can appear
			// more than once for a login. The column order here fixes the positional order that
			// the INSERT in addDevices relies on.
			mydatabase.execSQL("CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)");  
			mydatabase.close();
		}
		catch (Exception e)
		{
			// A failure is only printed, and the caller gets no sign that the table was not
			// created.
			System.out.println(e);
		}
	}
	
	/**
	 * 根据用户登录名查找设备
	 * @param context 上下文
	 * @param deviceName 用户登录名
	 * @return 设备数量
	 */
	public int selDeviceByDeviceNameRInt(Context context,String deviceName)
	{
		int state = 0;
		try
		{
			SQLiteDatabase mydatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", context.MODE_PRIVATE, null);
			// Rows are counted through the cursor rather than with COUNT(*). If the Devices table
			// does not exist yet, the query throws and the catch leaves state at 0.
			Cursor cursor =  mydatabase.rawQuery("SELECT * FROM Devices WHERE userStr = ?", new String[] { deviceName });
			state = cursor.getCount();
			cursor.close();
			mydatabase.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		// 0 is returned both for a login with no devices and for a failed query.
		return state;
	}
	
	/**
	 * 删除当前用户登录的设备
	 * @param context 上下文
	 * @param userStr 用户登录名称
	 */
	public void delDeviceByUserStr(Context context,String userStr)
	{
		try
		{
			SQLiteDatabase mydatabase = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", context.MODE_PRIVATE, null);
			// Removes every row bound to this login, whatever its device id; rows of other logins
			// are kept.
			mydatabase.execSQL("DELETE FROM Devices WHERE userStr = ?", new Object[] { userStr });  
			mydatabase.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}
	
	/**
	 * 向数据库中添加设备 并绑定用户名
	 * @param context 上下文
	 * @param deviceStatusModel 设备智能包对象
	 * @param userStr 用户登录名
	 */
	public void addDevices(Context context,DeviceStatusModel deviceStatusModel,String userStr)
	{
		try
		{
			SQLiteDatabase mydatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", context.MODE_PRIVATE, null);
			// The table is created here too, so the first insert works even when createDeviceTable
			// has not run.
			mydatabase
					.execSQL("CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)");
			// Passing NULL in the first position lets AUTOINCREMENT assign indexId. The thirteen
			// bound values must follow the column order of the CREATE statement, with userStr in
			// the seventh slot between icon and lat. Calling this twice for the same device adds a
			// second row instead of replacing the first.
			mydatabase.execSQL("INSERT INTO Devices VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { deviceStatusModel.id, deviceStatusModel.name, deviceStatusModel.groupID,
							deviceStatusModel.car, deviceStatusModel.status, deviceStatusModel.icon, userStr,
							deviceStatusModel.lat, deviceStatusModel.lng, deviceStatusModel.type,deviceStatusModel.acc,deviceStatusModel.isGT08,deviceStatusModel.isShowAcc });
			mydatabase.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据设备ID和用户名修改设备状态
	 * @param context 上下文
	 * @param deviceStatusSEModel 设备智能包对象
	 * @param userStr 用户登录名
	 */
	public void updateDevicesByDeviceIDAll(Context context,DeviceStatusSEModel deviceStatusSEModel,String userStr)
	{
		try
		{
			SQLiteDatabase mydatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", context.MODE_PRIVATE, null);
			// Only status, lat and lng change; name, group and the other columns keep their stored
			// values. If no row matches both id and userStr, nothing is updated and no error is
			// raised.
			mydatabase
					.execSQL("UPDATE Devices SET status = ? ,lat = ? ,lng = ? WHERE id = ? AND userStr = ?",
							new Object[] { deviceStatusSEModel.status, deviceStatusSEModel.lat, deviceStatusSEModel.lng,
									deviceStatusSEModel.id, userStr });
			mydatabase.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找在线、离线、全部设备
	 * @param context 上下文
	 * @param userStr 用户登录名
	 * @param selInt 0:全部, 1:在线, 2:离线
	 * @return 数量
	 */
	public int selDeviceByDeviceStatus(Context context,String userStr,int selInt)
	{
		int result = 0;
		try
		{
			String sql = null;
			// Online means status 1 or 2, and offline means 0, 3 or 4; a row with any other status
			// is counted only under selInt 0. Example: stored statuses 1, 2, 3 and 5 give 4 for
			// all, 2 for online and 1 for offline.
			switch (selInt)
			{
			case 0:// 所有的设备
				sql = "SELECT * FROM Devices Where userStr = ?";
				break;
			case 1:// 在线
				sql = "SELECT * FROM Devices Where status IN (1,2) AND userStr = ?";
				break;
			case 2:// 不在线
				sql = "SELECT * FROM Devices Where status IN (0,3,4) AND userStr = ?";
				break;
			}
			SQLiteDatabase mydatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", context.MODE_PRIVATE, null);
			Cursor cursor = mydatabase.rawQuery(sql, new String[] { userStr });
			result = cursor.getCount();
			cursor.close();
			mydatabase.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		// 0 is returned both when nothing matches and when the query fails.
		return result;
	}
	
	/**
	 * 根据分组ID和设备状态查找设备
	 * @param context 上下文
	 * @param groupID 分组ID
	 * @param selInt 0:所有设备 1:在线设备 2:离线设备
	 * @param userStr 用户登录名
	 * @return 设备智能包对象数组
	 */
	public ArrayList<DeviceStatusModel> selDeviceByGroupIDAndStatusInt(Context context,int groupID,int selInt,String userStr)
	{
		ArrayList<DeviceStatusModel> deviceStatusModels = new ArrayList<DeviceStatusModel>();
		try
		{
			String sql = null;
			SQLiteDatabase mydatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", context.MODE_PRIVATE, null);
			mydatabase
					.execSQL("CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)");
			// groupID is placed into the SQL as an int literal, while userStr stays a bound
			// parameter. The status sets are the same as in selDeviceByDeviceStatus.
			switch (selInt)
			{
				case 0:// 所有的设备
					sql = "SELECT * FROM Devices Where groupID = " + groupID + " AND userStr = ?";
					break;
				case 1:// 在线
					sql = "SELECT * FROM Devices Where groupID = " + groupID + " AND status IN (1,2) AND userStr = ?";
					break;
				case 2:// 不在线
					sql = "SELECT * FROM Devices Where groupID = " + groupID + " AND status IN (0,3,4) AND userStr = ?";
					break;
			}
			Cursor cursor = mydatabase.rawQuery(sql, new String[] { userStr });
			// Each row becomes a new DeviceStatusModel. indexId and userStr are not read, so the
			// model carries only the device's own columns.
			while (cursor.moveToNext())
			{
				DeviceStatusModel dev = new DeviceStatusModel();
				dev.id = cursor.getInt(cursor.getColumnIndex("id"));
				dev.name = cursor.getString(cursor.getColumnIndex("name"));
				dev.groupID = cursor.getInt(cursor.getColumnIndex("groupID"));
				dev.car = cursor.getString(cursor.getColumnIndex("car"));
				dev.status = cursor.getInt(cursor.getColumnIndex("status"));
				dev.icon = cursor.getString(cursor.getColumnIndex("icon"));
				dev.lat = cursor.getString(cursor.getColumnIndex("lat"));
				dev.lng = cursor.getString(cursor.getColumnIndex("lng"));
				dev.type = cursor.getString(cursor.getColumnIndex("type"));
				dev.acc = cursor.getInt(cursor.getColumnIndex("acc"));
				dev.isGT08 = cursor.getInt(cursor.getColumnIndex("isGT08"));
				dev.isShowAcc = cursor.getInt(cursor.getColumnIndex("isShowAcc"));
				deviceStatusModels.add(dev);
			}
			cursor.close();
			mydatabase.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// After an exception, the list holds whatever rows were mapped before it was thrown,
		// possibly none.
		return deviceStatusModels;
	}
	
	/**
	 * 根据关键字搜索设备
	 * @param context 上下文
	 * @param vehicle 关键字
	 * @param userStr 用户登录名
	 * @return 设备智能包对象数组
	 */
	public ArrayList<DeviceStatusModel> searchDevice(Context context,String vehicle,String userStr)
	{
		ArrayList<DeviceStatusModel> deviceStatusModels = new ArrayList<DeviceStatusModel>();
		try
		{
			SQLiteDatabase mydatabase = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", context.MODE_PRIVATE, null);
			mydatabase
					.execSQL("CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)");
			// The keyword is wrapped in % on both sides and matched against name or car, so "AB"
			// finds "XAB1". The parentheses make the userStr filter apply to both alternatives. A
			// % or _ inside the keyword acts as a LIKE wildcard.
			Cursor cursor = mydatabase.rawQuery("SELECT * FROM Devices Where (name Like ? OR car Like ?) AND userStr = ?", new String[] { "%" + vehicle + "%", "%" + vehicle + "%", userStr });
			while (cursor.moveToNext())
			{
				DeviceStatusModel dev = new DeviceStatusModel();
				dev.id = cursor.getInt(cursor.getColumnIndex("id"));
				dev.name = cursor.getString(cursor.getColumnIndex("name"));
				dev.groupID = cursor.getInt(cursor.getColumnIndex("groupID"));
				dev.car = cursor.getString(cursor.getColumnIndex("car"));
				dev.status = cursor.getInt(cursor.getColumnIndex("status"));
				dev.icon = cursor.getString(cursor.getColumnIndex("icon"));
				dev.lat = cursor.getString(cursor.getColumnIndex("lat"));
				dev.lng = cursor.getString(cursor.getColumnIndex("lng"));
				dev.type = cursor.getString(cursor.getColumnIndex("type"));
				dev.acc = cursor.getInt(cursor.getColumnIndex("acc"));
				dev.isGT08 = cursor.getInt(cursor.getColumnIndex("isGT08"));
				dev.isShowAcc = cursor.getInt(cursor.getColumnIndex("isShowAcc"));
				deviceStatusModels.add(dev);
			}
			cursor.close();
			mydatabase.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return deviceStatusModels;
	}

	/**
	 * 获得所有设备
	 * @param context 上下文
	 * @param userStr 用户登录名
	 * @return 设备对象数组
	 */
	public ArrayList<DeviceStatusModel> getDeviceLocation(Context context,String userStr)
	{
		ArrayList<DeviceStatusModel> deviceStatusModels = new ArrayList<DeviceStatusModel>();
		try
		{
			SQLiteDatabase mydatabase = context.openOrCreateDatabase(
			"NewGps2013_android_Baidu_OBD_data.db", context.MODE_PRIVATE, null);
			mydatabase.execSQL("CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[type] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER)");  			
			// Uses the same row mapping as the other list queries but with no status or group
			// filter, so it returns every stored device of the login.
			Cursor cursor = mydatabase.rawQuery("SELECT * FROM Devices WHERE userStr = ?", new String[] { userStr });
			while (cursor.moveToNext())
			{
				DeviceStatusModel dev = new DeviceStatusModel();
				dev.id = cursor.getInt(cursor.getColumnIndex("id"));
				dev.name = cursor.getString(cursor.getColumnIndex("name"));
				dev.groupID = cursor.getInt(cursor.getColumnIndex("groupID"));
				dev.car = cursor.getString(cursor.getColumnIndex("car"));
				dev.status = cursor.getInt(cursor.getColumnIndex("status"));
				dev.icon = cursor.getString(cursor.getColumnIndex("icon"));
				dev.lat = cursor.getString(cursor.getColumnIndex("lat"));
				dev.lng = cursor.getString(cursor.getColumnIndex("lng"));
				dev.type = cursor.getString(cursor.getColumnIndex("type"));
				dev.acc = cursor.getInt(cursor.getColumnIndex("acc"));
				dev.isGT08 = cursor.getInt(cursor.getColumnIndex("isGT08"));
				dev.isShowAcc = cursor.getInt(cursor.getColumnIndex("isShowAcc"));
				deviceStatusModels.add(dev);
			}
			cursor.close();
			mydatabase.close();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return deviceStatusModels;
	}
}

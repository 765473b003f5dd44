/*
 * Stores vehicle status snapshots, one set per account and device, in a VehicleConditionAnalysis
 * table inside the app-private SQLite file NewGps2013_android_Baidu_OBD_data.db. Each method opens
 * the file and first issues the same CREATE TABLE IF NOT EXISTS statement, so any of them can be
 * called first without a separate setup step. Rows are keyed by the account string and device ID
 * together. Adding appends a new row, reading takes the first match, counting reports how many
 * rows match, and updating or deleting touches every match. Exceptions are caught and printed,
 * never thrown to the caller.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.VehicleConditionAnalysisModel;

/**
 * 车辆状态分析SQLite logic
 * 
 */
public class VehicleConditionAnalysisSQLiteDAL
{
	/**
	 * 创建车辆状态分析表
	 * @param act
	 */
	public void createVehicleConditionAnalysisTable(Context act)
	{
		try
		{
			// MODE_PRIVATE keeps the file to this app. The same file name is used by every method
			// here and by the WarmList code.
			SQLiteDatabase db = act.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// indexId is an autoincrementing key, and all measurement columns are text, so values
			// are stored exactly as the model strings hold them. This column list is repeated in
			// every method and must stay identical, because IF NOT EXISTS never alters a table
			// that already exists.
			String createtable = "CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " (" 
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," 
					+ "[deviceId] INTEGER," 
					+ "[FaultCount] text," 
					+ "[deviceUtcTime] text," 
					+ "[vss] text," 
					+ "[rpm] text," 	
					+ "[ect] text," 
					+ "[vpwr] text," 
					+ "[loading] text," 
					+ "[fuelLv] text," 
					+ "[runTime] text," 
					+ "[fuel] text," 
					+ "[distance] text" 
					+ ")";

			db.execSQL(createtable);
			db.close();
		} catch (Exception e)
		{
			// Failures are printed and ignored, so the caller gets no signal when the table was
			// not created.
			System.out.println(e);
		}

	}

	/**
	 * 添加车辆状态分析表数据
	 * @param context
	 * @param vehicleConditionAnalysisModel ：要存储的车辆状态数据
	 * @param userStr ：存储合作方账号
	 * @param deviceId ：存储设备Id号
	 */
	public void addVehicleConditionAnalysis(Context context,VehicleConditionAnalysisModel vehicleConditionAnalysisModel,String userStr,int deviceId) {
		try {
			
			SQLiteDatabase db = context.openOrCreateDatabase(
			"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// The table is created here too, so an insert works even when the create method was
			// never called.
			String createtable = "CREATE TABLE if not exists "+ "VehicleConditionAnalysis"+ " (" + "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," + "[userStr] text," +"[deviceId] INTEGER,"
					+ "[FaultCount]" + " text," + "[deviceUtcTime]" + " text,"
					+ "[vss]" + " text," + "[rpm]" + " text," 
					+ "[ect]" + " text," +"[vpwr]" + " text,"
					+ "[loading]" + " text," +"[fuelLv]" + " text,"
					+ "[runTime]" + " text," +"[fuel]" + " text,"
				    + "[distance]" +" text"
			        + ")";
			db.execSQL(createtable);
			// This is a positional insert. NULL lets SQLite assign indexId, and the thirteen
			// placeholders fill the remaining columns in table order. The array below must
			// therefore follow that exact order, with the account and device ID first.
			String sql = "INSERT INTO " + "VehicleConditionAnalysis"
					+ " VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Each call adds a row even when one already exists for this account and device. A
			// later read returns only the first of them.
			Object o[] = { userStr,deviceId,
					vehicleConditionAnalysisModel.faultCountStr,
					vehicleConditionAnalysisModel.deviceUtcTimeStr,
					vehicleConditionAnalysisModel.vssStr,
					vehicleConditionAnalysisModel.rpmStr,  
					vehicleConditionAnalysisModel.ectStr,
					vehicleConditionAnalysisModel.vpwrStr,
					vehicleConditionAnalysisModel.loadingStr,
					vehicleConditionAnalysisModel.fuelLvStr,
					vehicleConditionAnalysisModel.runTimeStr,
					vehicleConditionAnalysisModel.fuelStr,
					vehicleConditionAnalysisModel.distanceStr
					};

			// Values are bound as parameters rather than concatenated into the statement text.
			db.execSQL(sql, o);
			db.close();
		} catch (Exception e) {

			e.printStackTrace();

		}
	
	}

	/**
	 * @param act
	 * @param deviceId 要查询的设备ID
	 * @return 返回在表中查询的设备信息结果集
	 */
	public VehicleConditionAnalysisModel selVehicleConditionAnalysisByID(Context act,String userStr,int deviceId)
	{
		// This model is returned even when nothing matches or an error occurs. Callers cannot tell
		// a missing row from one whose fields are simply as the constructor left them.
		VehicleConditionAnalysisModel vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
		try
		{
			SQLiteDatabase db = act.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createtable = "CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " (" 
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," 
					+ "[deviceId] INTEGER," 
					+ "[FaultCount] text," 
					+ "[deviceUtcTime] text," 
					+ "[vss] text," 
					+ "[rpm] text," 	
					+ "[ect] text," 
					+ "[vpwr] text," 
					+ "[loading] text," 
					+ "[fuelLv] text," 
					+ "[runTime] text," 
					+ "[fuel] text," 
					+ "[distance] text" 
					+ ")";
			
			db.execSQL(createtable);
			String sql = "SELECT * FROM VehicleConditionAnalysis Where userStr = ? AND deviceId = ?";
			
			// The device ID is bound as text, but because the column has integer affinity SQLite
			// converts it before comparing, so '7' matches a stored 7. A null account becomes the
			// string "null" through String.valueOf.
			Cursor c = db.rawQuery(sql, new String[] {String.valueOf(userStr), String.valueOf(deviceId)});// 查询并获得游标
	        // This uses if rather than while, so only the first matching row is copied. With no
	        // ORDER BY, which row comes first is up to SQLite.
	        if (c.moveToNext()) {
	        	// Columns are looked up by name, so this read does not depend on column order,
	        	// unlike the positional insert.
	        	vehicleConditionAnalysisModel.faultCountStr = c.getString(c.getColumnIndex("FaultCount"));
	        	vehicleConditionAnalysisModel.deviceUtcTimeStr = c.getString(c.getColumnIndex("deviceUtcTime"));
	        	vehicleConditionAnalysisModel.vssStr = c.getString(c.getColumnIndex("vss"));
	        	vehicleConditionAnalysisModel.rpmStr = c.getString(c.getColumnIndex("rpm"));
	        	vehicleConditionAnalysisModel.ectStr = c.getString(c.getColumnIndex("ect"));
	        	vehicleConditionAnalysisModel.vpwrStr = c.getString(c.getColumnIndex("vpwr"));
	        	vehicleConditionAnalysisModel.loadingStr = c.getString(c.getColumnIndex("loading"));
	        	vehicleConditionAnalysisModel.fuelLvStr = c.getString(c.getColumnIndex("fuelLv"));
	        	vehicleConditionAnalysisModel.runTimeStr = c.getString(c.getColumnIndex("runTime"));
	        	vehicleConditionAnalysisModel.fuelStr = c.getString(c.getColumnIndex("fuel"));
	        	vehicleConditionAnalysisModel.distanceStr = c.getString(c.getColumnIndex("distance"));
	           }
	        c.close();
		db.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		} 
		return vehicleConditionAnalysisModel;
	}

	
	/**
	 * @param act
	 * @param deviceId要查询的设备ID
	 * @return 返回在表中查询到的记录数
	 */
	public int selVehicleConditionAnalysisByIDRInt(Context act, String userStr, int deviceId)
	{
		// Stays 0 both when no row matches and when anything fails, so a 0 does not distinguish
		// the two cases.
		int deviceDetailInt = 0;
		try
		{
			SQLiteDatabase db = act.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createtable = "CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " (" 
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," 
					+ "[deviceId] INTEGER," 
					+ "[FaultCount] text," 
					+ "[deviceUtcTime] text," 
					+ "[vss] text," 
					+ "[rpm] text," 	
					+ "[ect] text," 
					+ "[vpwr] text," 
					+ "[loading] text," 
					+ "[fuelLv] text," 
					+ "[runTime] text," 
					+ "[fuel] text," 
					+ "[distance] text" 
					+ ")";
			db.execSQL(createtable);

			String sql = "SELECT * FROM "
					+ "VehicleConditionAnalysis"
					+ " WHERE userStr = ?"
					+ " AND deviceId = ?";

			Cursor c = db.rawQuery(sql, new String[] {String.valueOf(userStr), String.valueOf(deviceId)});
			// getCount counts the matching rows; for example, two adds for the same account and
			// device give 2 here.
			deviceDetailInt = c.getCount();
			c.close();
			db.close();
		} catch (Exception e)
		{
			System.out.println(e);
		}
		return deviceDetailInt;
	}
	
	/**
	 * 在表中删除设备信息
	 * @param act
	 * @param userStr ：存储合作方账号
	 * @param deviceId 要删除设备的ID
	 */
	public void delVehicleConditionAnalysisByID(Context act,String userStr,int deviceId)
	{
		try
		{
			SQLiteDatabase db = act.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createtable = "CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " (" 
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," 
					+ "[deviceId] INTEGER," 
					+ "[FaultCount] text," 
					+ "[deviceUtcTime] text," 
					+ "[vss] text," 
					+ "[rpm] text," 	
					+ "[ect] text," 
					+ "[vpwr] text," 
					+ "[loading] text," 
					+ "[fuelLv] text," 
					+ "[runTime] text," 
					+ "[fuel] text," 
					+ "[distance] text" 
					+ ")";
			
			db.execSQL(createtable);

			String sql = "DELETE FROM "
					+ "VehicleConditionAnalysis"
					+ " WHERE userStr = ?"
					+ " AND deviceId = ?";

			// Removes every row for this account and device, duplicates included. When nothing
			// matches, nothing is deleted.
			db.execSQL(sql, new Object[] {String.valueOf(userStr), String.valueOf(deviceId)});
			db.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		} 

	}

	/**
	 * 根据设备ID更新设备表
	 * @param context
	 * @param vehicleConditionAnalysisModel 要写入的车辆状态数据
	 * @param userStr ：存储合作方账号
	 * @param deviceId 要更新的设备ID
	 */
	public void updateVehicleConditionAnalysisByID(Context context,VehicleConditionAnalysisModel vehicleConditionAnalysisModel,String userStr,int deviceId) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createtable = "CREATE TABLE if not exists "
					+ "VehicleConditionAnalysis"
					+ " (" 
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[userStr] text," 
					+ "[deviceId] INTEGER," 
					+ "[FaultCount] text," 
					+ "[deviceUtcTime] text," 
					+ "[vss] text," 
					+ "[rpm] text," 	
					+ "[ect] text," 
					+ "[vpwr] text," 
					+ "[loading] text," 
					+ "[fuelLv] text," 
					+ "[runTime] text," 
					+ "[fuel] text," 
					+ "[distance] text" 
					+ ")";
			db.execSQL(createtable);

			// Only the eleven measurement columns are set; the account, device ID and indexId keep
			// their values.
			ContentValues cv = new ContentValues();// 初始化ContentValues对象
			cv.put("FaultCount", vehicleConditionAnalysisModel.faultCountStr);// 更新数据
			cv.put("deviceUtcTime", vehicleConditionAnalysisModel.deviceUtcTimeStr);// 更新数据
			cv.put("vss", vehicleConditionAnalysisModel.vssStr);// 更新数据
			cv.put("rpm", vehicleConditionAnalysisModel.rpmStr);// 更新数据
			cv.put("ect", vehicleConditionAnalysisModel.ectStr);// 更新数据
			cv.put("vpwr", vehicleConditionAnalysisModel.vpwrStr);// 更新数据
			cv.put("loading", vehicleConditionAnalysisModel.loadingStr);// 更新数据
			cv.put("fuelLv", vehicleConditionAnalysisModel.fuelLvStr);// 更新数据
			cv.put("runTime", vehicleConditionAnalysisModel.runTimeStr);// 更新数据
			cv.put("fuel", vehicleConditionAnalysisModel.fuelStr);// 更新数据
			cv.put("distance", vehicleConditionAnalysisModel.distanceStr);// 更新数据
			// Rewrites every row matching the account and device. If no row matches, nothing is
			// written, because this does not insert. deviceId+"" turns 12 into "12" for the string
			// argument.
			db.update("VehicleConditionAnalysis", cv, "userStr = ? AND deviceId = ?",new String[] {userStr, deviceId+""});// 执行更新
			db.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}

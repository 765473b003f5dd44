/*
 * Keeps a per-account list of warning records in a WarmList table, in the same app-private SQLite
 * file as the vehicle status table. Each method opens the file and first runs the same CREATE
 * TABLE IF NOT EXISTS, so any of them may be called first. Records are appended one at a time,
 * read back as a whole list for an account, and deleted for an account all at once. There is no
 * per-record update or delete. Exceptions are caught and printed, so callers see no failure.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.WarmListModel;

import java.util.ArrayList;

/**
 * 警告列表SQLite logic
 * 
 */
public class WarmListSQLiteDAL {
	/**
	 * 创建警告表
	 * @param act
	 */
	public void createDeviceDetailTable(Context act)
	{
		try
		{
			SQLiteDatabase db = act.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// indexId is the autoincrementing local key, separate from the id column, which holds
			// the model's own id. This column list is repeated in each method and must stay the
			// same, because IF NOT EXISTS leaves an existing table as it is.
			String createtable = "CREATE TABLE if not exists "
					+ "WarmList"
					+ " (" 
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[id] INTEGER,"
					+ "[notificationType] INTEGER," 
					+ "[userStr] text," 					
					+ "[name] text," 
					+ "[model] text," 
					+ "[geoName] text," 
					+ "[deviceDate] text," 
					+"[createDate] text" 
					+ ")";

			db.execSQL(createtable);
			db.close();
		} catch (Exception e)
		{
			System.out.println(e);
		}

	}

	/**
	 * 添加警告数据
	 * @param context
	 * @param warmListModel 要添加的警告数据
	 * @param userStr ：账号密码
	 */
	public void addWarmList(Context context,
			WarmListModel warmListModel,String userStr) {
		try {
			
			SQLiteDatabase db = context.openOrCreateDatabase(
			"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createtable = "CREATE TABLE if not exists "
			+ "WarmList"
			+ " (" 
			+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "[id] INTEGER," 
			+ "[notificationType] INTEGER," 
			+ "[userStr] text," 
			+ "[name] text," 
			+ "[model] text," 	
			+ "[geoName] text," 
			+ "[deviceDate] text," 
		    + "[createDate] text"
			+ ")";
			db.execSQL(createtable);
			// NULL fills indexId, and the eight placeholders follow column order, so the account
			// string sits third, between notificationType and name.
			String sql = "INSERT INTO " + "WarmList"
					+ " VALUES (NULL,?,?,?,?,?,?,?,?)";
			Object o[] = {
					warmListModel.id,
					warmListModel.notificationType,
					userStr,
					warmListModel.name,
					warmListModel.model,
					warmListModel.geoName,
					warmListModel.deviceDate,
					warmListModel.createDate
					};

			// Nothing checks for an existing record with the same id, so adding the same warning
			// twice stores two rows.
			db.execSQL(sql, o);
			db.close();
		} catch (Exception e) {

			e.printStackTrace();

		}
	
	}

	/**
	 * 在表中删除警告数据
	 * @param act
	 * @param userStr ：账号密码
	 */
	public void delWarmList(Context act,String userStr)
	{
		try
		{
			SQLiteDatabase db = act.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createtable = "CREATE TABLE if not exists "
			+ "WarmList"
			+ " (" 
			+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "[id] INTEGER," 
			+ "[notificationType] INTEGER," 
			+ "[userStr] text," 
			+ "[name] text," 
			+ "[model] text," 	
			+ "[geoName] text," 
			+ "[deviceDate] text," 
		    + "[createDate] text"
			+ ")";
			db.execSQL(createtable);

			String sql = "DELETE FROM "
					+ "WarmList"
					+ " WHERE userStr = ?";

			// Deletes every warning stored for this account; rows for other accounts are kept.
			db.execSQL(sql, new Object[] {String.valueOf(userStr)});
			db.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		} 

	}

	/**
	 * @param act
	 * @return 返回警告列表
	 */
	public ArrayList<WarmListModel> selWarm(Context act,String userStr)
	{
		ArrayList<WarmListModel> warmListList = new ArrayList<WarmListModel>();
		try
		{
			SQLiteDatabase db = act.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createtable = "CREATE TABLE if not exists "
					+ "WarmList"
					+ " (" 
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," 
					+ "[id] INTEGER," 
					+ "[notificationType] INTEGER," 
					+ "[userStr] text," 
					+ "[name] text," 
					+ "[model] text," 	
					+ "[geoName] text," 
					+ "[deviceDate] text," 
				    + "[createDate] text"
					+ ")";
			db.execSQL(createtable);
			
			String sql = "SELECT * FROM " + "WarmList" + " Where userStr = ?";
			// With no ORDER BY, rows come back in whatever order SQLite returns them. The account
			// column is not copied into the models.
			Cursor c = db.rawQuery(sql, new String[] {String.valueOf(userStr)});// 查询并获得游标
			while (c.moveToNext()) {
				WarmListModel warmListModel = new WarmListModel();
				warmListModel.id = c.getInt(c.getColumnIndex("id"));
				warmListModel.notificationType = c.getInt(c.getColumnIndex("notificationType"));
				warmListModel.name = c.getString(c.getColumnIndex("name"));
				warmListModel.model = c.getString(c.getColumnIndex("model"));
				warmListModel.geoName = c.getString(c.getColumnIndex("geoName"));
				warmListModel.deviceDate = c.getString(c.getColumnIndex("deviceDate"));
				warmListModel.createDate = c.getString(c.getColumnIndex("createDate"));
				warmListList.add(warmListModel);
				
			}
			c.close();
			db.close();
			// If reading fails midway, the catch falls through to return the same list, which then
			// holds only the rows read before the error.
			return warmListList;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return warmListList;
	}
	
}

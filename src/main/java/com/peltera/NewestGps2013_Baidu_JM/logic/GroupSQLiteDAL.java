/*
 * Keeps each user's groups in a local SQLite table named Groups. Rows are tagged with a userStr
 * column, so several users can share one database file. Every method opens the file by name, runs
 * its statements and closes it again, so no connection is held between calls. Row id -1 marks a
 * user's default group: createGroupTable and addGroupDefault insert it,
 * selDefaultGroupByUserIdRInt counts it, and selAllGroup returns it with the rest. Exceptions are
 * caught and printed, so failures come back as a count of 0, an empty or partial list, or no
 * change.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.UserGroupModel;

import java.util.ArrayList;

public class GroupSQLiteDAL
{
	private Resources res;
	
	/**
	 * 创建分组表
	 * @param context
	 * @param userStr
	 */
	public void createGroupTable(Context context,String userStr)
	{
		try
		{
			// openOrCreateDatabase creates the file on first use, and MODE_PRIVATE limits it to
			// this app.
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",
					context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[userStr] text )");
			// indexId is given NULL so AUTOINCREMENT assigns it, and the three values fill id,
			// name and userStr in column order. No check for an existing default row is made, so
			// each call adds one more.
			db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] { -1, "默认组",userStr });
			db.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}
	
	/**
	 * 通过UserID获取Groups
	 * @param context
	 * @param userStr
	 * @return
	 */
	public int selGroupByUserIdRInt(Context context,String userStr)
	{
		int count = 0;
		try
		{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",
					context.MODE_PRIVATE, null);
			// This query does not create the table first. Where Groups does not exist yet, the
			// exception is caught and the count stays 0.
			Cursor cursor = db.rawQuery("SELECT * FROM Groups WHERE userStr = ?", new String[] { userStr });
			count = cursor.getCount();
			cursor.close();
			db.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		return count;
	}
	
	/**
	 * 判断是否存在默认分组
	 * @param context
	 * @return
	 */
	public int selDefaultGroupByUserIdRInt(Context context,String userStr)
	{
		int count = 0;
		try
		{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",
					context.MODE_PRIVATE, null);
			// Creating the table here lets the check run before any insert, so a new database
			// returns 0 instead of failing.
			db.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[userStr] text )");
			// The result counts rows. 0 means the user has no default group, and 2 would mean it
			// was inserted twice.
			Cursor cursor = db.rawQuery("SELECT * FROM Groups Where id = -1 AND userStr = ?", new String[] { userStr });
			count = cursor.getCount();
			cursor.close();
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 通过userStr删除Group
	 * @param context
	 * @param userStr
	 */
	public void delGroupByUserId(Context context,String userStr)
	{
		try
		{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",
					context.MODE_PRIVATE, null);
			// Removes every group row for this user, the default row included.
			db.execSQL("DELETE FROM Groups WHERE userStr = ?", new Object[] { userStr });
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 将数据库指定ID为-1的记录作为默认组
	 * @param context
	 * @param userStr
	 */
	public void addGroupDefault(Context context,String userStr)
	{
		try
		{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",
					context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[userStr] text)");
			// Same insert as createGroupTable; the table is created here too, so this works on an
			// empty database.
			db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] { -1, "默认组",userStr });
			db.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}
	
	/**
	 * 添加分组
	 * @param context
	 * @param model
	 * @param userStr
	 */
	public void addGroup(Context context,UserGroupModel model,String userStr)
	{
		try
		{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",
					context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Groups ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER PRIMARY KEY,[name] text,[userStr] text)");
			// model.id and model.name come from the caller; indexId is again left to
			// AUTOINCREMENT.
			db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] { model.id, model.name,userStr });
			db.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}

	/**
	 * 通过UserID获取UserGroupArrayList
	 * @param context
	 * @param userStr
	 * @return
	 */
	public ArrayList<UserGroupModel> selAllGroup(Context context,String userStr)
	{
		ArrayList<UserGroupModel> groups = new ArrayList<UserGroupModel>();
		try
		{
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",
					context.MODE_PRIVATE, null);
			// Sorted by id, so the default group at -1 comes before any group with a larger id,
			// such as -1 before 3.
			Cursor cursor = db.rawQuery("SELECT * FROM Groups Where userStr = ? ORDER BY id", new String[] { userStr });
			while (cursor.moveToNext()){
				
				UserGroupModel model = new UserGroupModel();
				// Columns are looked up by name, so the order of SELECT * does not matter. indexId
				// and userStr are not copied into the model.
				model.id = cursor.getInt(cursor.getColumnIndex("id"));
				model.name = cursor.getString(cursor.getColumnIndex("name"));
				groups.add(model);
			}
			cursor.close();
			db.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		// If a read fails, the list holds only the rows read before the exception, possibly none.
		return groups;
	}


}

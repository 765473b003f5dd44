/*
 * Keeps monthly statistics in a local SQLite table MonthStatis, keyed by user name, device ID and
 * month, with five text value columns. Each method opens the private database file itself and
 * first runs the same CREATE TABLE IF NOT EXISTS, so no call depends on createMonthStatisTable
 * having run; it then does its work and closes the database. addMonthStatis inserts without
 * checking for an existing row, and selMonthStatisByIDRInt gives callers a count for choosing
 * between addMonthStatis and updateMonthStatisByID. Every method catches its own exceptions and
 * only prints them.
 */
package com.peltera.NewestGps2013_Baidu_JM.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu_JM.model.MonthStatisModel;

/**
 * 
 * 里程统计（本地）
 * 
 */
public class MonthStatisSQLiteDAL {

    // 建立MonthStatis表
    public void createMonthStatisTable(Context context) {
        try {
            SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

            // The table name and column set must match the copies of this statement in the other
            // methods, because whichever method runs first creates the table.
            mSQLiteDatabase.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text,"
                    + "[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text,"
                    + "[MonthFuelCosts] text)");
            mSQLiteDatabase.close();
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers cannot tell whether the table exists.
            System.out.println(e);
        }
    }

    // 新增MonthStatis表数据
    public void addMonthStatis(Context context, MonthStatisModel monthStatisModel, String userStr, int deviceId, String month) {
        try {
            SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

            // 创建表
            mSQLiteDatabase.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text,"
                    + "[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text,"
                    + "[MonthFuelCosts] text)");
            
            //存储里程统计信息
            Object[] monthAddSql = {userStr, deviceId, month, monthStatisModel.avgSpeedStr, monthStatisModel.totalDistanceStr, 
                    monthStatisModel.totalTimeStr, monthStatisModel.monthFuelLvStr, monthStatisModel.monthFuelCostsStr};
            
            // Passing NULL for indexId lets AUTOINCREMENT assign the key. The eight bound values
            // must follow the column order: userStr, deviceId, month, AvgSpeed, TotalDistance,
            // TotalTime, MonthFuelLv, MonthFuelCosts.
            mSQLiteDatabase.execSQL("INSERT INTO MonthStatis VALUES (NULL,?,?,?,?,?,?,?,?)", monthAddSql);

            mSQLiteDatabase.close();
        } catch (Exception e) {
            // On failure no row is written and nothing is reported to the caller.
            e.printStackTrace();
        }
    }

    // 根据 id 查询MonthStatis表 （设备ID，用户名，月份）
    public MonthStatisModel selMonthStatisByID(Context context, String userStr, int deviceId, String month) {
        // The model is created before the try, so a failed query or a missing row returns it
        // holding only the defaults MonthStatisModel gives.
        MonthStatisModel monthStatisModel = new MonthStatisModel();
        try {
            SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

            // 创建表
            mSQLiteDatabase.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text,"
                    + "[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text,"
                    + "[MonthFuelCosts] text)");
            // deviceId is bound as text, and SQLite applies the column's INTEGER affinity, so "7"
            // matches a stored 7.
            Cursor mCursor = mSQLiteDatabase.rawQuery("SELECT * FROM MonthStatis Where userStr = ? AND deviceId = ? AND month = ?",
                    new String[] { String.valueOf(userStr), String.valueOf(deviceId), String.valueOf(month) });

            // Only the first matching row is read, and later duplicates are ignored. The key
            // columns are not copied into the model.
            if (mCursor.moveToNext()) {
                monthStatisModel.avgSpeedStr = mCursor.getString(mCursor.getColumnIndex("AvgSpeed"));
                monthStatisModel.totalDistanceStr = mCursor.getString(mCursor.getColumnIndex("TotalDistance"));
                monthStatisModel.totalTimeStr = mCursor.getString(mCursor.getColumnIndex("TotalTime"));
                monthStatisModel.monthFuelLvStr = mCursor.getString(mCursor.getColumnIndex("MonthFuelLv"));
                monthStatisModel.monthFuelCostsStr = mCursor.getString(mCursor.getColumnIndex("MonthFuelCosts"));
            }
            mCursor.close();
            mSQLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthStatisModel;
    }

    
    // 根据 id 查询MonthStatis表 （设备ID，用户名，月份），如果没有返回0
    public int selMonthStatisByIDRInt(Context context, String userStr, int deviceId, String month) {
        // Starts at 0, so an exception also yields 0, the same as no match.
        int num = 0;
        try {
            SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);            
            // 创建表
            mSQLiteDatabase.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text,"
                    + "[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text,"
                    + "[MonthFuelCosts] text)");
            //查询MonthStatis表数据
            Cursor mCursor = mSQLiteDatabase.rawQuery("SELECT * FROM MonthStatis WHERE userStr = ? AND deviceId = ? AND month = ?",
                    new String[] { String.valueOf(userStr), String.valueOf(deviceId), String.valueOf(month) });
            // getCount counts every matching row, so duplicate inserts give values above 1.
            num = mCursor.getCount();
            mCursor.close();
            mSQLiteDatabase.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        return num;
    }

    //根据用户名、设备ID、月份，删除 MonthStatis 表数据
    public void delMonthStatisByID(Context context, String userStr, int deviceId, String month) {
        try {
            SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
            // 创建表
            mSQLiteDatabase.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text,"
                    + "[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text,"
                    + "[MonthFuelCosts] text)");
            // Removes every row with this user, device and month, including duplicates.
            mSQLiteDatabase.execSQL("DELETE FROM MonthStatis WHERE userStr = ? AND deviceId = ? AND month = ?",
                    new Object[] { String.valueOf(userStr), String.valueOf(deviceId), String.valueOf(month) });
            mSQLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新MonthStatis表数据
    public void updateMonthStatisByID (Context context, MonthStatisModel monthStatisModel,String userStr, int deviceId, String month) {
        try {
            SQLiteDatabase mSQLiteDatabase = context.openOrCreateDatabase(
                    "NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
            // 创建表
            mSQLiteDatabase.execSQL("CREATE TABLE if not exists MonthStatis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text,"
                    + "[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text,"
                    + "[MonthFuelCosts] text)");
            // Only the five value columns are set; the key columns stay as they were.
            ContentValues values = new ContentValues();
            values.put("AvgSpeed", monthStatisModel.avgSpeedStr);
            values.put("TotalDistance", monthStatisModel.totalDistanceStr);
            values.put("TotalTime", monthStatisModel.totalTimeStr);
            values.put("MonthFuelLv", monthStatisModel.monthFuelLvStr);
            values.put("MonthFuelCosts", monthStatisModel.monthFuelCostsStr);

            String[] whereArgs = { userStr, String.valueOf(deviceId), month };
            // Changes every matching row. When none matches, nothing is inserted, so the row must
            // first exist through addMonthStatis.
            mSQLiteDatabase.update("MonthStatis", values, "userStr = ? AND deviceId = ? AND month = ?", whereArgs);           
            mSQLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

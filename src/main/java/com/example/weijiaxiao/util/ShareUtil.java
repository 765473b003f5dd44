/*
 * Saves and reads simple typed values in one private SharedPreferences file, picking the typed put
 * or get call from the runtime class of the value or default passed in. Writes commit
 * synchronously, and failures are logged instead of thrown.
 */
package com.example.weijiaxiao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * SharedPreferences工具类
 * 
 */
public class ShareUtil {

	public static final String TAG = "ShareUtil";

	public static final String SHARENAME ="localDate";

	public static final String ISFIRSTUSE = "isfirstuse";
	public static final String KEY_IP_LIST = "iplist";
	public static final String ISLOGIN = "isLogin";
	public static final String ISTEACHER = "isTeacher";
	public static final String PASSWORD = "passWorld";
	public static final String PHONE = "phone";

	public static final String LOSTID = "lostID";
	
	/**
	 * 保存数据到SharedPreferences数据
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void putData2Share(Context context, String key, Object value) {
		// Null or empty keys and null values are ignored, so nothing is written.
		if (context == null || "".equals(key) || key == null || value == null) {
			return;
		}
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(SHARENAME,Context.MODE_PRIVATE).edit();
			// A value of any other type, such as Double, matches no branch, and the commit below
			// saves nothing.
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			}
			// commit() writes to storage before returning, so a read that follows sees the value.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.printErrorLog(TAG + ":" + e.toString());
		}
	}

	/**
	 * 取得共享数据
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return Object
	 */
	public static Object getDataFromShare(Context context, String key,
			Object defValue) {

		// A non-null defValue is required because its class picks the getter; callers casting the
		// result must handle null.
		if (context == null || "".equals(key) || key == null
				|| defValue == null) {
			return null;
		}
		Object value = null;
		SharedPreferences settings = context.getSharedPreferences(SHARENAME,Context.MODE_PRIVATE);
		// If the stored value has a different type, the getter throws; the error is logged and
		// null is returned instead of defValue.
		try {
			if (defValue instanceof String) {
				value = settings.getString(key, (String) defValue);
			} else if (defValue instanceof Integer) {
				value = settings.getInt(key, (Integer) defValue);
			} else if (defValue instanceof Float) {
				value = settings.getFloat(key, (Float) defValue);
			} else if (defValue instanceof Long) {
				value = settings.getLong(key, (Long) defValue);
			} else if (defValue instanceof Boolean) {
				value = settings.getBoolean(key, (Boolean) defValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.printErrorLog(TAG + ":" + e.toString());
		}
		return value;
	}
}

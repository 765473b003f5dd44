/*
 * Helpers for the settings and geofence screens. They report the phone's language tag, reject
 * input with characters outside the accepted ranges, parse typed numbers and choose geofence rules
 * by device model. The model checks read the "DeviceType" string from the given SharedPreferences,
 * defaulting to an empty string. Each check compares that string case-sensitively against fixed
 * lists of model names.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_JM.R;

import java.util.Locale;

public class ToolClass {

	private SharedPreferences globalvariablesp;
	private Context context;

	public ToolClass(){
	}
	
	public ToolClass(SharedPreferences globalvariablesp ,Context context){
		this.globalvariablesp = globalvariablesp;
		this.context = context;
	}
	
	//获取手机语言
	public String GetLanguage() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();			
		return (language + "-" + country);
	}

	// 判断是否输入含有表情
	public static boolean containsEmoji(Context mContext, String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { 
				Toast.makeText(mContext, mContext.getString(R.string.geference_not_support), Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true for units that are allowed, so a false result is what containsEmoji treats as
	 * unsupported. The units 0xFFFE, 0xFFFF and 0xD800 to 0xDFFF are among those refused.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0)
				|| (codePoint == 0x9)
				|| (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	
	/**
	 * A typed whole number, or -1 for text that is not one (or does not fit an int), so that it
	 * fails the settings screens' range checks.
	 */
	public static int parseNumber(String text) {
		try {
			// Integer.parseInt(null) also throws NumberFormatException, so null text yields -1 as
			// well. A typed "-1" cannot be told apart from bad text.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Returns how many geofences the stored model allows: 1 for the first list, 5 for the second
	 * and 10 otherwise. Ten also applies when no DeviceType is stored, since the default empty
	 * string matches no model.
	 */
	public static int getGeofenceNumber(SharedPreferences globalvariablesp ){
		int number =10;
		//围栏数量的设置
		if(globalvariablesp.getString("DeviceType", "").equals("GS200")
				|| globalvariablesp.getString("DeviceType", "").equals("GS503D")
				|| globalvariablesp.getString("DeviceType", "").equals("TR03C")
				|| globalvariablesp.getString("DeviceType", "").equals("WK03")	
				||globalvariablesp.getString("DeviceType", "").equals("GT12T")	
				||globalvariablesp.getString("DeviceType", "").equals("BD100")	
				||globalvariablesp.getString("DeviceType", "").equals("GS503")
				||globalvariablesp.getString("DeviceType", "").equals("GK301")
				||globalvariablesp.getString("DeviceType", "").equals("PA06")
				||globalvariablesp.getString("DeviceType", "").equals("GPS007")
				||globalvariablesp.getString("DeviceType", "").equals("GR100")
				||globalvariablesp.getString("DeviceType", "").equals("GK3537")
				||globalvariablesp.getString("DeviceType", "").equals("GK306")
				||globalvariablesp.getString("DeviceType", "").equals("TR02B")
				||globalvariablesp.getString("DeviceType", "").equals("GT08")
				||globalvariablesp.getString("DeviceType", "").equals("GT09")
				||globalvariablesp.getString("DeviceType", "").equals("GT02A")
				||globalvariablesp.getString("DeviceType", "").equals("GT02B")
				||globalvariablesp.getString("DeviceType", "").equals("TR02")
				||globalvariablesp.getString("DeviceType", "").equals("GT02")
				||globalvariablesp.getString("DeviceType", "").equals("GT06B")
				||globalvariablesp.getString("DeviceType", "").equals("TR03B")
				||globalvariablesp.getString("DeviceType", "").equals("TR03A")
				||globalvariablesp.getString("DeviceType", "").equals("GT12")
				||globalvariablesp.getString("DeviceType", "").equals("GT06M")
				||globalvariablesp.getString("DeviceType", "").equals("TR06B")
				||globalvariablesp.getString("DeviceType", "").equals("GT06C")
				||globalvariablesp.getString("DeviceType", "").equals("GT06A")
				||globalvariablesp.getString("DeviceType", "").equals("TR06")
				||globalvariablesp.getString("DeviceType", "").equals("GT03A")
				||globalvariablesp.getString("DeviceType", "").equals("GT03B")
				||globalvariablesp.getString("DeviceType", "").equals("GT05")
				||globalvariablesp.getString("DeviceType", "").equals("GT06")
				||globalvariablesp.getString("DeviceType", "").equals("GT07")
				||globalvariablesp.getString("DeviceType", "").equals("GT06N")
				||globalvariablesp.getString("DeviceType", "").equals("GT100")
				||globalvariablesp.getString("DeviceType", "").equals("GT230")
				||globalvariablesp.getString("DeviceType", "").equals("GT250")
				||globalvariablesp.getString("DeviceType", "").equals("GT280")
				||globalvariablesp.getString("DeviceType", "").equals("GT600")
				||globalvariablesp.getString("DeviceType", "").equals("PA100")
				||globalvariablesp.getString("DeviceType", "").equals("PA200")
				||globalvariablesp.getString("DeviceType", "").equals("TR03D")
				||globalvariablesp.getString("DeviceType", "").equals("WK03D")
				||globalvariablesp.getString("DeviceType", "").equals("ET100")
				||globalvariablesp.getString("DeviceType", "").equals("ET130")
				||globalvariablesp.getString("DeviceType", "").equals("ET150")
				||globalvariablesp.getString("DeviceType", "").equals("ET200")
				||globalvariablesp.getString("DeviceType", "").equals("GT220")
				||globalvariablesp.getString("DeviceType", "").equals("V10")
				||globalvariablesp.getString("DeviceType", "").equals("ET300")
				||globalvariablesp.getString("DeviceType", "").equals("ET210")
				||globalvariablesp.getString("DeviceType", "").equals("TR130")){	
			// For example, a stored "GT06N" is in this list and gets a single fence.
			number =1;
			
		}else if (globalvariablesp.getString("DeviceType", "").equals("GK309")|| 
				globalvariablesp.getString("DeviceType", "").equals("gk306D") || 
				globalvariablesp.getString("DeviceType", "").equals("gt350") ||
				globalvariablesp.getString("DeviceType", "").equals("gw110") ||
				globalvariablesp.getString("DeviceType", "").equals("GS300") ||
				globalvariablesp.getString("DeviceType", "").equals("GS100") ||
				globalvariablesp.getString("DeviceType", "").equals("GT300") ||
				globalvariablesp.getString("DeviceType", "").equals("TR300") ||
				globalvariablesp.getString("DeviceType", "").equals("GW100") ||
				globalvariablesp.getString("DeviceType", "").equals("GT300+")||
				globalvariablesp.getString("DeviceType", "").equals("GT350")||
				globalvariablesp.getString("DeviceType", "").equals("GT300A")||
				globalvariablesp.getString("DeviceType", "").equals("BD309W")||
				globalvariablesp.getString("DeviceType", "").equals("BD309")){
				
			// Matching is case-sensitive, which is why both "GT350" and "gt350" are listed;
			// "Gt350" would fall through to 10.
			number =5;
			
		}else{
			number =10;
		}
		return number;
	}
	
	
	/**
	 * True only for the seven listed models. GK309, BD309W, BD309 and GT350 are also in the
	 * five-fence group of getGeofenceNumber, so those models get both answers.
	 */
	public static boolean isDeviceFence(SharedPreferences globalvariablesp){
		boolean isDeviceFence=false;
		if(globalvariablesp.getString("DeviceType", "").equals("GT700")
				|| globalvariablesp.getString("DeviceType", "").equals("C1")
				|| globalvariablesp.getString("DeviceType", "").equals("GT350")
				|| globalvariablesp.getString("DeviceType", "").equals("GT200")
				|| globalvariablesp.getString("DeviceType", "").equals("GK309")
				|| globalvariablesp.getString("DeviceType", "").equals("BD309W")
				|| globalvariablesp.getString("DeviceType", "").equals("BD309")){
			isDeviceFence=true;
		}
		return isDeviceFence;
	}
	
	

}

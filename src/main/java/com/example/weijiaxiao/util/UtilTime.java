/*
 * Formats times as text. Two methods render a Calendar as year-month-day hour:minute:second with
 * two-digit padding. Two turn a duration into a string with Chinese units or a colon-separated
 * one, and the last two return the current epoch milliseconds. The methods are independent and
 * keep no state.
 */
package com.example.weijiaxiao.util;

import java.util.Calendar;
import java.util.Date;

public class UtilTime {

	/**
	 * 
	 * @Description 获取当前时间，格式yyyy-mm-dd hh:mm:ss
	 */
	public static String formatNowTimeToyyyymmddhhmmss() {
		String res = new String();
		Calendar cal = Calendar.getInstance();
		try {
			// Walks six Calendar fields in order and picks each separator by position: '-' after
			// year and month, a space after day, ':' after hour and minute, nothing after second.
			// Every value below 10 except the year gets a leading zero.
			int[] flagTime = new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
			for (int i = 0; i < flagTime.length; i++) {
				if (i == 0) {
					res += Integer.toString(cal.get(flagTime[i])) + "-";
				} else {
					if (i == 1) {
						// Calendar.MONTH counts from 0, so 1 is added before padding; a raw value
						// of 2 becomes "03-".
						res += ((cal.get(flagTime[i]) + 1) < 10) ? ("0" + Integer.toString(cal.get(flagTime[i]) + 1) + "-") : (Integer
								.toString(cal.get(flagTime[i]) + 1) + "-");
					} else {
						if (i == 2) {
							res += (cal.get(flagTime[i]) < 10) ? ("0" + Integer.toString((cal.get(flagTime[i]))) + " ") : (Integer
									.toString((cal.get(flagTime[i]))) + " ");
						} else {
							// Here i is 3 or 4, the hour or the minute; i == 5, the second, takes
							// the final branch with no separator. An hour of 9 becomes "09:".
							if (i < 5) {
								res += ((cal.get(flagTime[i])) < 10) ? ("0" + Integer.toString((cal.get(flagTime[i]))) + ":") : (Integer
										.toString((cal.get(flagTime[i]))) + ":");
							} else {
								res += ((cal.get(flagTime[i])) < 10) ? ("0" + Integer.toString((cal.get(flagTime[i]))))
										: (Integer.toString((cal.get(flagTime[i]))));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// On an exception the partly built string is returned, not null.
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * 将传入的时间格式化为yyyy-mm-dd hh:mm:ss
	 *
	 * @param date
	 * @return String
	 */
	public static String formatTimeToyyyymmddhhmmss(Date date) {
		String res = new String();
		Calendar cal = Calendar.getInstance();
		// setTime runs outside the try, so an exception it raises reaches the caller instead of
		// being printed; the loop below matches formatNowTimeToyyyymmddhhmmss.
		cal.setTime(date);
		try {
			int[] flagTime = new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
			for (int i = 0; i < flagTime.length; i++) {
				if (i == 0) {
					res += Integer.toString(cal.get(flagTime[i])) + "-";
				} else {
					if (i == 1) {
						res += ((cal.get(flagTime[i]) + 1) < 10) ? ("0" + Integer.toString(cal.get(flagTime[i]) + 1) + "-") : (Integer
								.toString(cal.get(flagTime[i]) + 1) + "-");
					} else {
						if (i == 2) {
							res += (cal.get(flagTime[i]) < 10) ? ("0" + Integer.toString((cal.get(flagTime[i]))) + " ") : (Integer
									.toString((cal.get(flagTime[i]))) + " ");
						} else {
							if (i < 5) {
								res += ((cal.get(flagTime[i])) < 10) ? ("0" + Integer.toString((cal.get(flagTime[i]))) + ":") : (Integer
										.toString((cal.get(flagTime[i]))) + ":");
							} else {
								res += ((cal.get(flagTime[i])) < 10) ? ("0" + Integer.toString((cal.get(flagTime[i])))) : (Integer
										.toString((cal.get(flagTime[i]))));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 根据传入的毫秒时间返回其小时类型的格式
	 *
	 * @param mill
	 * @return
	 */
	public static String formatMillTimeTohhmmss(long mill) {
		String mRealTimeStringValue = "";
		// Integer division drops the leftover milliseconds; 3,725,000 ms gives 3725 s and 1 hour.
		long mSecond = mill / 1000;
		long mHour = mSecond / 3600;
		long mMinute;
		// With hours present, minutes are the remainder within the hour: 3725 s gives (3725 %
		// 3600) / 60 = 2, and the result is 1小时2分5秒.
		if (mHour > 0) {
			mRealTimeStringValue = mHour + "小时";
			//minute
			mMinute = (mSecond % 3600) / 60;
		} else {
			mMinute = mSecond / 60;
		}

		// Minutes are left out when zero and no hours precede them (45,000 ms gives 45秒), but kept
		// as 0分 after an hour (3,605,000 ms gives 1小时0分5秒). Seconds always appear.
		if (mMinute != 0) { // minute
			mRealTimeStringValue = mRealTimeStringValue + mMinute + "分";
		} else if (mHour > 0) {
			mRealTimeStringValue = mRealTimeStringValue + "0分";
		}

		// second
		mSecond = mSecond % 60;
		mRealTimeStringValue = mRealTimeStringValue + mSecond + "秒";
		return mRealTimeStringValue;

	}

	/**
	 * 转换为带冒号的时间分割格式
	 *
	 * @param mill 秒数
	 * @return
	 */
	public static String formatSecondTommss(long mill) {
		String mRealTimeStringValue = "";
		// Despite its name, mill counts seconds here. 3725 gives 01:02:05 and 125 gives 02:05; the
		// hour appears only when it is at least one, and %02d widens past two digits at 100 hours
		// or more.
		long mHour = mill / 3600;
		long mMinute;
		if (mHour > 0) {
			mRealTimeStringValue = String.format("%02d", mHour) + ":";// hour
			mMinute = (mill % 3600) / 60;// hour对应的minute
		} else {
			mMinute = mill / 60;// second对应的minute
		}

		// The else branch writes the same 00: that %02d would, so minutes always show; 0 gives
		// 00:00.
		if (mMinute != 0) { // minute
			mRealTimeStringValue = mRealTimeStringValue + String.format("%02d", mMinute) + ":";
		} else {

			mRealTimeStringValue = mRealTimeStringValue + "00:";
		}

		// second
		mill = mill % 60;
		mRealTimeStringValue = mRealTimeStringValue + String.format("%02d", (mill));

		return mRealTimeStringValue;
	}

	/**
	 *
	 * @Description 获取当前毫秒时间
	 */
	public static String getCurrentStringMillTime() {
		// Returns the epoch milliseconds as decimal text.
		return Long.toString(System.currentTimeMillis());
	}
	public static long getCurrentLongMillTime() {
		return System.currentTimeMillis();
	}
}

/*
 * Turns a millisecond timestamp into a short display label by comparing its calendar fields with
 * the current time taken from JCoreInterface.getReportTime(). Both instants go through format with
 * the same pattern resource. Year, month, day, hour and minute are then cut from fixed character
 * positions, and the label is picked by comparing calendar fields rather than elapsed time.
 * getTime returns only the day-level label, or HH:mm for today. getDetailTime runs the same
 * decision tree and adds the hour and minute to every label. The Context supplies the pattern and
 * the weekday names, so it must stay usable while either method runs.
 */
package com.example.weijiaxiao.util;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

import com.example.weijiaxiao.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeFormat {

	/**
	 * Loads the date pattern and the weekday strings; both getTime and getDetailTime dereference
	 * it.
	 */
	private Context mContext;
	/**
	 * The instant to describe, in epoch milliseconds as java.sql.Date expects; it is compared with
	 * a current time also converted to milliseconds.
	 */
	private long mTimeStamp;

	public TimeFormat(Context context, long timeStamp) {
		mContext = context;
		mTimeStamp = timeStamp;
	}

	/**
	 * 获取会话时间
	 */
	public String getTime() {
		String showTime = "";

		Date thisDate = new Date(mTimeStamp);
		// The substring cuts below require the formatted text to hold a four-digit year at 0–3, a
		// two-digit month at 5–6, the day at 8–9, the hour at 11–12 and the minute at 14–15; a
		// pattern with another layout makes them misread fields or throw.
		String thisTime = format(thisDate, mContext.getString(R.string.jmui_time_format_accuracy));
		String thisYear = thisTime.substring(0, 4);
		// Month and day are parsed to int, so leading zeros drop in the labels, e.g. "03" becomes
		// 3 in a month-day result like 3-5.
		int thisMonth = Integer.parseInt(thisTime.substring(5, 7));
		int thisDay = Integer.parseInt(thisTime.substring(8, 10));

		String thisHour = thisTime.substring(11, 13);
		String thisMinute = thisTime.substring(14, 16);

		// getReportTime() is treated as seconds, hence the multiplication by 1000 to match
		// mTimeStamp; both dates are formatted in the same default time zone, so the comparisons
		// below are local calendar comparisons.
		long nowMillis = JCoreInterface.getReportTime() * 1000;
		Date nowDate = new Date(nowMillis);
		String nowTime = format(nowDate, mContext.getString(R.string.jmui_time_format_accuracy));
		String nowYear = nowTime.substring(0, 4);
		int nowMonth = Integer.parseInt(nowTime.substring(5, 7));
		int nowDay = Integer.parseInt(nowTime.substring(8, 10));
		String nowHour = nowTime.substring(11, 13);
		String nowMinute = nowTime.substring(14, 16);

		long dayInterval = (nowMillis - mTimeStamp) / (24 * 60 * 60 * 1000);
		long hourInterval = (nowMillis - mTimeStamp) / (60 * 60 * 1000);
		long minuteInterval = (nowMillis - mTimeStamp) / (60 * 1000);
		long secondInterval = (nowMillis - mTimeStamp) / 1000;

		// Any year difference shows year-month-day, even when only minutes separate the two
		// instants across New Year's midnight.
		if (!thisYear.equals(nowYear)) {
			showTime = thisYear + "-" + thisMonth + "-" + thisDay;
		} else {
			// 今年

			if (thisMonth == nowMonth) {
				// 本月
				if (thisDay == nowDay) {
					// 今天
					showTime = thisHour + ":" + thisMinute;
				} else if (nowDay - thisDay == 1) {
					// 昨天
					showTime = "昨天";
				} else if (nowDay - thisDay == 2) {
					// 前天
					showTime = "前天";
				} else if (nowDay - thisDay > 2 && nowDay - thisDay < 8) {
					// 3天前-7天前 返回星期
					int dayOfWeek = thisDate.getDay();
					// Date.getDay() numbers weekdays from 0 for Sunday to 6 for Saturday in local
					// time, so each value maps to one name; this branch covers day differences 3
					// through 7, e.g. nowDay 12 and thisDay 6 gives the weekday of the 6th.
					switch (dayOfWeek) {
					case 1:
						showTime = mContext.getString(R.string.jmui_monday);
						break;
					case 2:
						showTime = mContext.getString(R.string.jmui_tuesday);
						break;
					case 3:
						showTime = mContext.getString(R.string.jmui_wednesday);
						break;
					case 4:
						showTime = mContext.getString(R.string.jmui_thursday);
						break;
					case 5:
						showTime = mContext.getString(R.string.jmui_friday);
						break;
					case 6:
						showTime = mContext.getString(R.string.jmui_saturday);
						break;
					case 0:
						showTime = mContext.getString(R.string.jmui_sunday);
						break;
					}
				} else {
					// 更早 返回月日
					showTime = thisMonth + "-" + thisDay;
				}
			} else if (nowMonth - thisMonth != 1) {
				// Reached when the months are not adjacent, which includes a stamp whose month
				// lies after the current one, so only month-day is shown, e.g. 3-5 for a stamp on
				// the 5th of March viewed in May.
				showTime = thisMonth + "-" + thisDay;
			} else if (thisMonth == 1 || thisMonth == 3 || thisMonth == 5 || thisMonth == 7 || thisMonth == 8
					|| thisMonth == 10 || thisMonth == 12) {
				// The previous month had 31 days, so nowDay 1 with thisDay 31 is 昨天, while nowDay
				// 1 with thisDay 30 or nowDay 2 with thisDay 31 is 前天; every other pair falls back
				// to month-day.
				if (nowDay == 1 && thisDay == 30) {
					showTime = "前天";
				} else if (nowDay == 1 && thisDay == 31) {
					showTime = "昨天";
				} else if (nowDay == 2 && thisDay == 31) {
					showTime = "前天";
				} else {
					showTime = thisMonth + "-" + thisDay;
				}
			} else if (thisMonth == 2) {
				// February is counted as 28 days here: the 28th seen on the 1st is 昨天, and the
				// 27th seen on the 1st or the 28th seen on the 2nd is 前天; a stamp on the 29th
				// reaches the month-day fallback.
				if ((nowDay == 1 && thisDay == 27) || (nowDay == 2 && thisDay == 28)) {
					showTime = "前天";
				} else if (nowDay == 1 && thisDay == 28) {
					showTime = "昨天";
				} else {
					showTime = thisMonth + "-" + thisDay;
				}
			} else if (thisMonth == 4 || thisMonth == 6 || thisMonth == 9 || thisMonth == 11) {
				// For 30-day months, the 30th seen on the 1st is 昨天, and the 29th seen on the 1st
				// or the 30th seen on the 2nd is 前天.
				if (nowDay == 1 && thisDay == 29) {
					showTime = "前天";
				} else if (nowDay == 1 && thisDay == 30) {
					showTime = "昨天";
				} else if (nowDay == 2 && thisDay == 30) {
					showTime = "前天";
				} else {
					showTime = thisMonth + "-" + thisDay;
				}
			}
		}

		return showTime;
	}


	/**
	 * Same calendar decision tree as getTime, but each label carries the stamp's hour and minute,
	 * e.g. 昨天 09:05 or 3-5 09:05; other-year stamps get year-month-day plus time, and today's
	 * stamps show HH:mm alone.
	 */
	public String getDetailTime() {
		String showTime = "";

		Date thisDate = new Date(mTimeStamp);
		String thisTime = format(thisDate, mContext.getString(R.string.jmui_time_format_accuracy));
		String thisYear = thisTime.substring(0, 4);
		int thisMonth = Integer.parseInt(thisTime.substring(5, 7));
		int thisDay = Integer.parseInt(thisTime.substring(8, 10));

		String thisHour = thisTime.substring(11, 13);
		String thisMinute = thisTime.substring(14, 16);

		long nowMillis = JCoreInterface.getReportTime() * 1000;
		Date nowDate = new Date(nowMillis);
		String nowTime = format(nowDate, mContext.getString(R.string.jmui_time_format_accuracy));
		String nowYear = nowTime.substring(0, 4);
		int nowMonth = Integer.parseInt(nowTime.substring(5, 7));
		int nowDay = Integer.parseInt(nowTime.substring(8, 10));
		String nowHour = nowTime.substring(11, 13);
		String nowMinute = nowTime.substring(14, 16);

		long dayInterval = (nowMillis - mTimeStamp) / (24 * 60 * 60 * 1000);
		long hourInterval = (nowMillis - mTimeStamp) / (60 * 60 * 1000);
		long minuteInterval = (nowMillis - mTimeStamp) / (60 * 1000);
		long secondInterval = (nowMillis - mTimeStamp) / 1000;

		if (!thisYear.equals(nowYear)) {
			showTime = thisYear + "-" + thisMonth + "-" + thisDay + " " + thisHour + ":" + thisMinute;
		} else {
			// 今年

			if (thisMonth == nowMonth) {
				// 本月
				if (thisDay == nowDay) {
					// 今天
					showTime = thisHour + ":" + thisMinute;
				} else if (nowDay - thisDay == 1) {
					// 昨天
					showTime = "昨天" + " " + thisHour + ":" + thisMinute;
				} else if (nowDay - thisDay == 2) {
					// 前天
					showTime = "前天" + " " + thisHour + ":" + thisMinute;
				} else if (nowDay - thisDay > 2 && nowDay - thisDay < 8) {
					// 3天前-7天前 返回星期
					int dayOfWeek = thisDate.getDay();
					switch (dayOfWeek) {
					case 1:
						showTime = mContext.getString(R.string.jmui_monday) + " " + thisHour + ":" + thisMinute;
						break;
					case 2:
						showTime = mContext.getString(R.string.jmui_tuesday) + " " + thisHour + ":" + thisMinute;
						break;
					case 3:
						showTime = mContext.getString(R.string.jmui_wednesday) + " " + thisHour + ":" + thisMinute;
						break;
					case 4:
						showTime = mContext.getString(R.string.jmui_thursday) + " " + thisHour + ":" + thisMinute;
						break;
					case 5:
						showTime = mContext.getString(R.string.jmui_friday) + " " + thisHour + ":" + thisMinute;
						break;
					case 6:
						showTime = mContext.getString(R.string.jmui_saturday) + " " + thisHour + ":" + thisMinute;
						break;
					case 0:
						showTime = mContext.getString(R.string.jmui_sunday) + " " + thisHour + ":" + thisMinute;
						break;
					}
				} else {
					// 更早 返回月日
					showTime = thisMonth + "-" + thisDay + " " + thisHour + ":" + thisMinute;
				}
			} else if (nowMonth - thisMonth != 1) {
				showTime = thisMonth + "-" + thisDay + " " + thisHour + ":" + thisMinute;
			} else if (thisMonth == 1 || thisMonth == 3 || thisMonth == 5 || thisMonth == 7 || thisMonth == 8
					|| thisMonth == 10 || thisMonth == 12) {
				if (nowDay == 1 && thisDay == 30) {
					showTime = "前天" + " " + thisHour + ":" + thisMinute;
				} else if (nowDay == 1 && thisDay == 31) {
					showTime = "昨天" + " " + thisHour + ":" + thisMinute;
				} else if (nowDay == 2 && thisDay == 31) {
					showTime = "前天" + " " + thisHour + ":" + thisMinute;
				} else {
					showTime = thisMonth + "-" + thisDay + " " + thisHour + ":" + thisMinute;
				}
			} else if (thisMonth == 2) {
				// The same 28-day February rule as in getTime, with the time appended.
				if ((nowDay == 1 && thisDay == 27) || (nowDay == 2 && thisDay == 28)) {
					showTime = "前天" + " " + thisHour + ":" + thisMinute;
				} else if (nowDay == 1 && thisDay == 28) {
					showTime = "昨天" + " " + thisHour + ":" + thisMinute;
				} else {
					showTime = thisMonth + "-" + thisDay + " " + thisHour + ":" + thisMinute;
				}
			} else if (thisMonth == 4 || thisMonth == 6 || thisMonth == 9 || thisMonth == 11) {
				if (nowDay == 1 && thisDay == 29) {
					showTime = "前天" + " " + thisHour + ":" + thisMinute;
				} else if (nowDay == 1 && thisDay == 30) {
					showTime = "昨天" + " " + thisHour + ":" + thisMinute;
				} else if (nowDay == 2 && thisDay == 30) {
					showTime = "前天" + " " + thisHour + ":" + thisMinute;
				} else {
					showTime = thisMonth + "-" + thisDay + " " + thisHour + ":" + thisMinute;
				}
			}
		}

		return showTime;
	}

	/**
	 * 格式化时间
	 */
	public static String format(Date date, String pattern) {
		// SimpleDateFormat keeps mutable state, so a fresh instance per call avoids sharing it
		// between callers; the default locale and time zone decide which fields getTime reads.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}
}

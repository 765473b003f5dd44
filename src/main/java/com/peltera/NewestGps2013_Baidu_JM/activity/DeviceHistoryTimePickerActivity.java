/*
 * Lets the user pick the time range for a device's history: today, the three full days before
 * today, or a custom start and end chosen on a popup wheel picker. Choosing a radio button sets
 * timeTypeInt and shows or hides the two time text views. Tapping one of those views opens the
 * popup, which writes the chosen wheel values back into that view. On confirm, getTime turns the
 * current mode into start and end strings, saves them in the "globalvariable" preferences under
 * StartTimeStr and EndTimeStr, and then starts DevicesHistoryActivity.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceHistoryTimePickerActivity extends Activity {
	private RadioGroup timePickerRadioGroup;
	private RadioButton timePickerRadioBtn_Today;
	private RadioButton timePickerRadioBtn_LastThreeDay;
	private RadioButton timePickerRadioBtn_SelfDefined;
	private Button comfirmBtn;
	private ImageView backBtn;
	private TextView deviceHistoryTimePickerTittle;
	private TextView startTimeTxt;
	private TextView endTimeTxt;

	private SharedPreferences globalvariablesp;

	/* Begin的时间选择器PupupWindow */
	private PopupWindow popupWindow;
	private Button popWinComfirmBtn;
	private Button popWinCancelBtn;

	private WheelView timePicker_Year = null;
	private WheelView timePicker_Month = null;
	private WheelView timePicker_Day = null;
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;

	private String[] year;
	private String[] month;
	private String[] day;
	private String[] hour;
	private String[] mins;

	/**
	 * Range mode read by getTime: 0 is today, 1 is the last three days, 2 is custom. init sets it
	 * to 0, so if the radio group never changes, the confirm button uses today's range.
	 */
	private int timeTypeInt;
	/**
	 * Says which text view the popup fills: STARTTIME or ENDTIME.
	 */
	private int timeInt;
	/**
	 * Inflated once in init and reused by every PopupWindow that popoFilterTimePicker creates, so
	 * the wheels keep their last positions between openings.
	 */
	private View timePickView;
	private String startTimeStr;
	private String endTimeStr;
	private final int STARTTIME = 0;
	private final int ENDTIME = 1;

	/* End的时间选择器PupupWindow */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 指定任务界面的布局
		setContentView(R.layout.devicehistorytimepicker);
		// Must run before the listeners below are attached, because it assigns every view field
		// that they use.
		init();
		timePickerRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						if (checkedId == timePickerRadioBtn_Today.getId()) {
							timeTypeInt = 0;
							editeTextShowOrClose(timeTypeInt);
						} else if (checkedId == timePickerRadioBtn_LastThreeDay
								.getId()) {
							timeTypeInt = 1;
							editeTextShowOrClose(timeTypeInt);
						} else if (checkedId == timePickerRadioBtn_SelfDefined
								.getId()) {
							timeTypeInt = 2;
							editeTextShowOrClose(timeTypeInt);
						}
					}
				});

		// 轨迹查看
		comfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fills startTimeStr and endTimeStr from the current mode. The preferences must be
				// written after this call, or they would hold the previous range.
				getTime();
				globalvariablesp = DeviceHistoryTimePickerActivity.this
						.getSharedPreferences("globalvariable",
								Activity.MODE_PRIVATE);
				globalvariablesp.edit()
						.putString("StartTimeStr", startTimeStr)
						.putString("EndTimeStr", endTimeStr).commit();
				Intent intent = new Intent(DeviceHistoryTimePickerActivity.this,
						DevicesHistoryActivity.class);
				startActivity(intent);
			}
		});
		// 开始时间选择器
		startTimeTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeInt = STARTTIME;
				popoFilterTimePicker(timeInt);
			}
		});
		// 结束时间选择器
		endTimeTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeInt = ENDTIME;
				popoFilterTimePicker(timeInt);
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Binds the screen's views, including the left button and center text of the shared title bar.
	 * It also inflates the popup layout once and binds its buttons and five wheels, then fills the
	 * wheels through initiWheelView.
	 */
	private void init() {
		timeTypeInt = 0;
		timeInt = 0;
		timePickerRadioGroup = (RadioGroup) findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_LastThreeDay = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
		timePickerRadioBtn_SelfDefined = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_SelfDefined);

		comfirmBtn = (Button) findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);

		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.backbaijiantou);

		deviceHistoryTimePickerTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTimePickerTittle
				.setText(R.string.deviceshistorytimepick_timeset);
		deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);

		startTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_StartTime);
		endTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_EndTime);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		timePickView = inflater.inflate(R.layout.timepicker_view, null, true);
		popWinComfirmBtn = (Button) timePickView
				.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView
				.findViewById(R.id.timepicker_cancelbtn);

		timePicker_Year = (WheelView) timePickView
				.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView
				.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView
				.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView
				.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView
				.findViewById(R.id.timepicker_minutes);

		// 初始化TimePickerPopWin
		initiWheelView();
	}

	/**
	 * Builds the range strings for the chosen mode. Modes 0 and 1 make whole-day bounds from the
	 * date alone; the start hour is written unpadded as "0:00" and the end as "23:59". Mode 2
	 * copies the text views as they are, so a view the user never set gives whatever text the
	 * layout holds. If an exception is caught, or the mode is outside 0 to 2, both strings keep
	 * their previous values, which are null before the first successful call.
	 */
	private void getTime() {
		if (timeTypeInt == 0) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				startTimeStr = new StringBuilder(String.valueOf(sdf
						.format(curDate))).append(" ").append("0")
						.append(":").append("00").toString();
				endTimeStr = new StringBuilder(String.valueOf(sdf
						.format(curDate))).append(" ").append("23")
						.append(":").append("59").toString();
				Log.i("timeTypeInt", String.valueOf(timeTypeInt));
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 1) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				Calendar cal_3 = Calendar.getInstance();// 获取当前日期
				// Calendar.add carries across month and year edges, so on the 2nd of a month cal_3
				// lands in the previous month. The range runs from three days ago at 0:00 to
				// yesterday at 23:59 and leaves out today.
				cal_3.add(Calendar.DAY_OF_MONTH, -3);
				Calendar cal_1 = Calendar.getInstance();// 获取当前日期
				cal_1.add(Calendar.DAY_OF_MONTH, -1);

				startTimeStr = new StringBuilder(String.valueOf(sdf.format(cal_3
						.getTime())))
						.append(" ").append("0").append(":").append("00")
						.toString();
				endTimeStr = new StringBuilder(String.valueOf(sdf.format(cal_1
						.getTime()))).append(" ").append("23").append(":")
						.append("59").toString();
				Log.i("timeTypeInt", String.valueOf(timeTypeInt));
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (timeTypeInt == 2) {
			try {
				// Custom mode trusts the text the popup wrote, in the form year-month-day
				// hour:minute built from the wheel array entries.
				startTimeStr = startTimeTxt.getText().toString().trim();
				endTimeStr = endTimeTxt.getText().toString().trim();
				Log.i("timeTypeInt", String.valueOf(timeTypeInt));
				Log.i("Time", startTimeStr + " ================= " + endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 今天和最近三天隐藏时间输入框，自定义时显示
	 */
	private void editeTextShowOrClose(int typeInt) {
		// Only the custom mode (any value other than 0 or 1) shows the two time fields.
		if (typeInt == 0 || typeInt == 1) {
			startTimeTxt.setVisibility(View.GONE);
			endTimeTxt.setVisibility(View.GONE);
		} else {
			startTimeTxt.setVisibility(View.VISIBLE);
			endTimeTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 弹出时间选择器，所选时间写入开始或结束时间框
	 * 
	 * @param timeInt
	 *            STARTTIME 或 ENDTIME
	 */
	private void popoFilterTimePicker(final int timeInt) {
		// A new focusable PopupWindow wraps the same timePickView on each call. The button
		// listeners are replaced each time, so the confirm handler always writes to the target
		// captured from this call's timeInt.
		try {
			popupWindow = new PopupWindow(timePickView,
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT, true);
			popWinComfirmBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 得到所选择的item的index数
					String yearStr = year[timePicker_Year.getCurrentItem()];
					String monthStr = month[timePicker_Month.getCurrentItem()];
					String dayStr = day[timePicker_Day.getCurrentItem()];
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minsStr = mins[timePicker_Min.getCurrentItem()];

					if (timeInt == STARTTIME) {
						startTimeTxt.setText(yearStr + "-" + monthStr + "-"
								+ dayStr + " " + hourStr + ":" + minsStr);
					} else if (timeInt == ENDTIME) {
						endTimeTxt.setText(yearStr + "-" + monthStr + "-"
								+ dayStr + " " + hourStr + ":" + minsStr);
					}
					// 关闭popwindow
					popupWindow.dismiss();
				}
			});
			popWinCancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 关闭popwindow
					popupWindow.dismiss();
				}
			});
			// Anchored to the screen's root layout and shifted 140 pixels down from vertical
			// center on the right side.
			popupWindow.showAtLocation(
					(View) findViewById(R.id.deviceHistoryTimePickerLayout),
					Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140);
			popupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the five string arrays from resources and gives each wheel an adapter, a visible row
	 * count, cyclic scrolling, a starting index taken from the current date, and a unit label. It
	 * must run after the wheels are bound in init.
	 */
	private void initiWheelView() {
		year = getResources().getStringArray(R.array.timepicker_year_array);
		month = getResources().getStringArray(R.array.timepicker_month_array);
		day = getResources().getStringArray(R.array.timepicker_day_array);
		hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);

		// 年tag设置
		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));// 设置“年”的显示数据
		timePicker_Year.setVisibleItems(7);// 设置显示行数
		timePicker_Year.setCyclic(true);
		// The java.util.Date getters used here count differently. getYear is years since 1900,
		// getMonth is 0 to 11, getDate is the day of the month 1 to 31, and getHours and getMinutes
		// are 0 to 23 and 0 to 59.
		timePicker_Year.setCurrentItem(new Date().getYear() + 2);// 初始化时显示的数据
		timePicker_Year.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_year));

		// 月tag设置
		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));// 设置“月”的显示数据
		timePicker_Month.setVisibleItems(7);// 设置显示行数
		timePicker_Month.setCyclic(true);
		// getMonth already runs 0 to 11, so it is used directly as the index; in March it gives
		// index 2.
		timePicker_Month.setCurrentItem(new Date().getMonth());// 初始化时显示的数据
		timePicker_Month.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_month));

		// 日tag设置
		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));// 设置“日”的显示数据
		timePicker_Day.setVisibleItems(7);// 设置显示行数
		timePicker_Day.setCyclic(true);
		// Day numbers start at 1 but wheel indexes start at 0, so the 15th maps to index 14.
		timePicker_Day.setCurrentItem(new Date().getDate() - 1);// 初始化时显示的数据
		timePicker_Day.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_day));

		// 时tag设置
		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));// 设置“时”的显示数据
		timePicker_Hour.setVisibleItems(5);// 设置显示行数
		timePicker_Hour.setCyclic(true);
		// Hours 0 to 23 and minutes 0 to 59 are used directly as indexes, so the hour and minute
		// arrays must list values from zero upward.
		timePicker_Hour.setCurrentItem(new Date().getHours());// 初始化时显示的数据
		timePicker_Hour.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_hour));

		// 分tag设置
		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));// 设置“分”的显示数据
		timePicker_Min.setVisibleItems(5);// 设置显示行数
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem(new Date().getMinutes());// 初始化时显示的数据
		timePicker_Min.setLabel(getResources().getString(
				R.string.deviceshistorytimepick_timeset_minute));
	}

}

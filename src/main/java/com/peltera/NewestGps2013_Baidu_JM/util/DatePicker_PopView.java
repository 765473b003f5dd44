/*
 * Builds the whole picker in its constructor. Each of the five wheels gets its value array from
 * resources, is made cyclic and is turned to the entry matching the start time. The two buttons
 * only write "PickDate" and dismiss, and pick reads a wheel's shown string back.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间选择弹窗：年、月、日、时、分五个滚轮，从上次所选（"CurrentPickDate"）或当前时间开始。
 * 确定时把 "yyyy-MM-dd HH:mm" 写入 "globalvariable" 的 "PickDate"，取消时写入空串，然后关闭；
 * 调用者在 OnDismissListener 中读取。
 */
public class DatePicker_PopView extends PopupWindow {
	/**
	 * Index i names the same field here, in the ids and in the resource arrays: 0 year, 1 month, 2
	 * day, 3 hour, 4 minute.
	 */
	private final WheelView[] wheels = new WheelView[5];
	private final String[][] values = new String[5][];

	public DatePicker_PopView(Activity activity) {
		super(LayoutInflater.from(activity).inflate(R.layout.date_picker_pop_view, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		final SharedPreferences globalvariablesp = activity.getSharedPreferences("globalvariable", 0);
		View view = getContentView();
		int[] ids = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
		int[] arrays = { R.array.timepicker_year_array, R.array.timepicker_month_array, R.array.timepicker_day_array,
				R.array.timepicker_hour_array, R.array.timepicker_mins_array };
		String current = globalvariablesp.getString("CurrentPickDate", "");
		if (current.length() == 0) {
			current = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		}
		// Splitting on dash, space and colon gives the five fields in wheel order; a time "08:30"
		// ends in "08" and "30".
		String[] start = current.split("[- :]");
		for (int i = 0; i < 5; i++) {
			values[i] = activity.getResources().getStringArray(arrays[i]);
			wheels[i] = (WheelView) view.findViewById(ids[i]);
			wheels[i].setAdapter(new ArrayWheelAdapter<String>(values[i]));
			wheels[i].setCyclic(true);
			for (int j = 0; j < values[i].length; j++) {
				// Comparing as numbers lets an unpadded start such as "8" match an entry "08"; if
				// nothing matches, that wheel's item is not set here.
				if (Integer.parseInt(values[i][j]) == Integer.parseInt(start[i])) {
					wheels[i].setCurrentItem(j);
				}
			}
		}
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The strings come from the arrays as they are, so the written value carries
				// whatever padding the resources use.
				String date = pick(0) + "-" + pick(1) + "-" + pick(2) + " " + pick(3) + ":" + pick(4);
				// The value is stored before dismiss runs, so the caller's dismiss listener can
				// read it.
				globalvariablesp.edit().putString("PickDate", date).commit();
				dismiss();
			}
		});
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalvariablesp.edit().putString("PickDate", "").commit();
				dismiss();
			}
		});
	}

	private String pick(int i) {
		return values[i][wheels[i].getCurrentItem()];
	}
}

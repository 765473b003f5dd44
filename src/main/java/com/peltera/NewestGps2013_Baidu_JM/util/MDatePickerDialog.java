/*
 * A date picker dialog cut down to year and month. The title is rebuilt as the year plus 年 and the
 * month plus 月, both when the dialog is built and on every change. After the dialog is shown, its
 * view tree is searched for the DatePicker and that picker's day column is hidden. The API level
 * read at show time picks how: a platform view id on newer releases, reflection on private fields
 * on older ones. The day column is hidden only inside show, so the reduced layout appears only
 * when show is called.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class MDatePickerDialog extends DatePickerDialog {

	public MDatePickerDialog(Context context,
			OnDateSetListener callBack, int year,
			int monthOfYear) {
		super(context, callBack, year, monthOfYear,android.app.DatePickerDialog.THEME_HOLO_LIGHT);
		// Months arrive zero-based, so monthOfYear 0 is shown as 1月 and 11 as 12月.
		setTitle(year + "年" + (monthOfYear + 1) + "月");
	}

	// 每次改变时更新自定义的Title
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		setTitle(year + "年" + (month + 1) + "月");
	}
	
	// 通过反射隐藏日的选择框，只保留年和月
	@SuppressLint("NewApi")
	@Override  
    public void show() {  
        super.show();  
        // The search runs only after super.show(), since the dialog builds its content on first
        // show; searching earlier could find no picker and hide nothing.
        DatePicker dp = findDatePicker((ViewGroup) this.getWindow().getDecorView());  
        if (dp != null) {  
            Class dpClass = dp.getClass();  
            // Build.VERSION.SDK is the API level as a string, for example "19", which parses to 19
            // and takes the middle branch below.
            int sdkVer = Integer.parseInt(Build.VERSION.SDK);  
            try {  
                // From API 21 the day spinner is found by its platform view id. Below that, the day
                // field is named mDaySpinner above API 13 and mDayPicker at 13 and below;
                // a wrong name throws NoSuchFieldException and the day stays visible.
                if (sdkVer >= 21) {  
                    View daySpinner = dp.findViewById(dp.getResources().getIdentifier("day", "id", "android"));  
                    if (daySpinner != null) {  
                        daySpinner.setVisibility(View.GONE);  
                    }  
                } else if (sdkVer > 13) {  
                    Field fdpSpin = dpClass.getDeclaredField("mDaySpinner");  
                    fdpSpin.setAccessible(true);  
                    LinearLayout lnDpSpin = (LinearLayout) fdpSpin.get(dp);  
                    lnDpSpin.setVisibility(View.GONE);  
                } else {  
                    Field fdpSpin = dpClass.getDeclaredField("mDayPicker");  
                    fdpSpin.setAccessible(true);  
                    LinearLayout lnDpSpin = (LinearLayout) fdpSpin.get(dp);  
                    lnDpSpin.setVisibility(View.GONE);  
                }  
            } catch (SecurityException e) {  
                e.printStackTrace();  
            } catch (NoSuchFieldException e) {  
                e.printStackTrace();  
            } catch (IllegalArgumentException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            }  
  
        }  
    }  
  
    /**
     * Depth-first search in child order: it returns the first DatePicker it meets, recursing into
     * each nested ViewGroup, and returns null when group is null or holds none.
     */
    private DatePicker findDatePicker(ViewGroup group) {  
  
        DatePicker dp = null;  
        if (group != null) {  
            for (int i = 0, j = group.getChildCount(); i < j; i++) {  
                View child = group.getChildAt(i);  
                if (child instanceof DatePicker) {  
                    return (DatePicker) child;  
                } else if (child instanceof ViewGroup) {  
                    dp = findDatePicker((ViewGroup) child);  
                    if (dp != null) {  
                        return dp;  
                    }  
                }  
            }  
        }  
        return dp;  
    }  
}

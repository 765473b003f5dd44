/*
 * Checks that device history is chosen and played back. The time picker saves the chosen range to
 * preferences and starts the history screen, which steps through the points of that range and
 * draws a marker for each point and then a line through them. `pick` turns the wheels of either
 * screen's date picker. `playback` polls the time text and records each new point until the
 * screen's STOP field turns true. Other tests cover the preset ranges, the speed steps, and the
 * JiMi screen that limits its range and also plays LBS fixes.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivityTest.device;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class DevicesHistoryActivityTest extends ServerTestBase {

    /** Turns the five wheels of a picker (year from 2018, month and day from 1, hour, minute) and confirms. */
    static void pick(View picker, int[] wheels, int confirm, int year, int month, int day, int hour, int minute) {
        // Wheel indexes are offsets; for 2024-05-06 07:00 they are {6, 4, 5, 7, 0}.
        int[] items = { year - 2018, month - 1, day - 1, hour, minute };
        for (int i = 0; i < 5; i++) {
            ((WheelView) picker.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        picker.findViewById(confirm).performClick();
    }

    /**
     * The wheel ids of the first picker, in the order `pick` expects.
     */
    static final int[] TIME_WHEELS = { R.id.timepicker_year, R.id.timepicker_month, R.id.timepicker_day, R.id.timepicker_hours, R.id.timepicker_minutes };

    /** Collects the point times the screen shows until playback ends. */
    static List<String> playback(Activity history, int progress) {
        TextView time = history.findViewById(R.id.deviceHistoryLocationTime);
        List<String> shown = new ArrayList<>();
        // The lambda runs on each poll, so a point is recorded only when the text differs from the
        // last one recorded, and an unchanged text is not counted twice.
        waitFor(() -> {
            String t = time.getText().toString();
            if (!t.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(t))) {
                if (shown.isEmpty()) {
                    ((SeekBar) history.findViewById(R.id.SeekBar)).setProgress(progress);
                }
                shown.add(t);
            }
            // The wait ends when the screen's STOP field becomes true, which means playback has
            // finished.
            return (Boolean) ReflectionHelpers.getField(history, "STOP");
        });
        return shown;
    }

    @Test
    public void theChosenRangeIsPlayedBackPointByPointInTimeOrder() {
        device(3001, "GT03");
        Activity picker = Robolectric.buildActivity(DeviceHistoryTimePickerActivity.class).setup().get();
        ((RadioButton) picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined)).setChecked(true);
        // One wheel view serves both the start and the end field, so it is read once and used for
        // both picks.
        View wheels = ReflectionHelpers.getField(picker, "timePickView");
        picker.findViewById(R.id.deviceHistoryTimePicker_StartTime).performClick();
        pick(wheels, TIME_WHEELS, R.id.timepicker_comfirmbtn, 2024, 5, 6, 7, 0);
        picker.findViewById(R.id.deviceHistoryTimePicker_EndTime).performClick();
        pick(wheels, TIME_WHEELS, R.id.timepicker_comfirmbtn, 2024, 5, 6, 8, 30);
        picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        // The saved start has an hour that is not zero-padded: "7:00".
        assertEquals("2024-05-06 7:00", picker.getSharedPreferences("globalvariable", 0).getString("StartTimeStr", ""));

        // The history screen is built from the intent the picker started.
        Activity history = Robolectric.buildActivity(DevicesHistoryActivity.class, next).setup().get();
        // the LBS fix of 07:45 is left out: this screen asks without LBS
        assertEquals(Arrays.asList("07:30", "07:35", "07:40", "07:50", "07:55", "08:00", "08:05", "08:10"),
                minutes(playback(history, 4)));
        // a marker for each played point, and last the line through them all
        List<Overlay> overlays = ReflectionHelpers.getField(history.<MapView>findViewById(R.id.deviceHistoryMapview_baidu).getMap(), "overlays");
        // Marker positions are collected in overlay order, which is the order of playback.
        List<Object> marked = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                marked.add(ReflectionHelpers.getField(ReflectionHelpers.getField(overlay, "options"), "position"));
            }
        }
        assertEquals(8, marked.size());
        // The last overlay holds the line, and its points equal the marker positions in the same
        // order.
        assertEquals(marked, ReflectionHelpers.getField(ReflectionHelpers.getField(overlays.get(overlays.size() - 1), "options"), "points"));
    }

    static List<String> minutes(List<String> times) {
        List<String> out = new ArrayList<>();
        for (String t : times) {
            // Characters 11 to 16 of a time of the form "2024-05-06 07:30…" give "07:30".
            out.add(t.substring(11, 16));
        }
        return out;
    }

    @Test
    public void todayAndTheLastThreeDaysAreWholeDays() {
        Activity picker = Robolectric.buildActivity(DeviceHistoryTimePickerActivity.class).setup().get();
        SharedPreferences prefs = picker.getSharedPreferences("globalvariable", 0);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        // Confirming without changing the choice saves today, from 0:00 to 23:59.
        picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
        assertEquals(today + " 0:00", prefs.getString("StartTimeStr", ""));
        assertEquals(today + " 23:59", prefs.getString("EndTimeStr", ""));

        ((RadioButton) picker.findViewById(R.id.deviceHistoryTimePicker_LastThreeDay)).setChecked(true);
        picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
        // The last three days end yesterday at 23:59 and start three days back at 0:00, reached
        // here by moving the calendar back 1 day and then 2 more.
        c.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(day.format(c.getTime()) + " 23:59", prefs.getString("EndTimeStr", ""));
        c.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(day.format(c.getTime()) + " 0:00", prefs.getString("StartTimeStr", ""));
    }

    @Test
    public void speedStepsRunFrom1200To400MsAPoint() {
        device(3002, "GT06").getSharedPreferences("globalvariable", 0).edit().putString("StartTimeStr", "2024-05-06 7:00")
                .putString("EndTimeStr", "2024-05-06 8:00").commit();
        ActivityController<DevicesHistoryActivity> controller = Robolectric.buildActivity(DevicesHistoryActivity.class).setup();
        Activity history = controller.get();
        SeekBar speed = history.findViewById(R.id.SeekBar);
        // Progress p gives a period of 1200 − 200·p ms; for example, 4 gives 400 ms.
        int[] periods = { 1200, 1000, 800, 600, 400 };
        for (int progress = 4; progress >= 0; progress--) {
            speed.setProgress(progress);
            assertEquals(periods[progress], (int) (Integer) ReflectionHelpers.getField(history, "TimeGreed"));
            assertEquals(String.valueOf(progress), ((TextView) history.findViewById(R.id.SeekBar_CurrentTxt)).getText().toString());
        }
        // The screen is paused and destroyed once the checks are done.
        controller.pause().destroy();
    }

    @Test
    public void jimiHistoryRefusesMoreThanThreeDaysAndPlaysLbsFixesToo() {
        device(3001, "GT03");
        Activity history = Robolectric.buildActivity(JiMiDevicesHistoryActivity.class).setup().get();
        int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
        history.findViewById(R.id.startTimeText).performClick();
        pick(ReflectionHelpers.<PopupWindow>getField(history, "datePicker_Pop").getContentView(), wheels, R.id.submit, 2024, 5, 6, 7, 0);
        history.findViewById(R.id.endTimeText).performClick();
        // The end of 2024-05-09 08:30 is more than three days after the start, so it is refused
        // and the field keeps its empty placeholder.
        pick(ReflectionHelpers.<PopupWindow>getField(history, "datePicker_Pop").getContentView(), wheels, R.id.submit, 2024, 5, 9, 8, 30);
        assertEquals("----.--.-- --:--", ((TextView) history.findViewById(R.id.endTimeText)).getText().toString());

        history.findViewById(R.id.endTimeText).performClick();
        pick(ReflectionHelpers.<PopupWindow>getField(history, "datePicker_Pop").getContentView(), wheels, R.id.submit, 2024, 5, 6, 8, 30);
        assertEquals("2024-05-06 8:30", ((TextView) history.findViewById(R.id.endTimeText)).getText().toString());
        // Nine points are played: the eight of the other screen plus the LBS fix at 07:45.
        assertEquals(9, playback(history, 4).size());
        // The point popup shows the number of the last point played.
        assertEquals("序号:9", ((TextView) ((View) ReflectionHelpers.getField(history, "mPopupW")).findViewById(R.id.history_no)).getText().toString());
    }
}

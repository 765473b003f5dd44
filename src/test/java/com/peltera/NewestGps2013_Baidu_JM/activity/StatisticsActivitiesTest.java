/*
 * Robolectric tests of the distance, month, fuel, driving and vehicle-condition screens for seeded
 * device 3003. Each test picks a date in the screen's DatePickerDialog where the screen has one,
 * then waits for the labels, because the figures arrive asynchronously. The expected values come
 * from the stub trips of that device in May 2024.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ServerTestBase;

/** Each statistics screen loads the figures of the signed-in device for the chosen month or day. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivitiesTest extends ServerTestBase {

    @Before
    public void chooseTheSchoolBus() {
        // Sets the device and time zone before each test, so each screen queries device 3003.
        RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
                .putInt("DeviceID", 3003).putString("TimeZone", "China Standard Time").commit();
    }

    private static void pick(Activity activity, int dateButton, int year, int month, int day) {
        activity.findViewById(dateButton).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so a month of 4 picks May.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitForText(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        // Polls the label until it matches, since the screen fills it after its request returns.
        waitFor(() -> text.equals(view.getText().toString()));
    }

    @Test
    public void distanceShowsTheMonthTotalTheDailyAverageAndOneBarADay() {
        DistanceActivity activity = Robolectric.setupActivity(DistanceActivity.class);
        pick(activity, R.id.distance_dataBtn, 2024, 4, 1);
        waitForText(activity, R.id.distance_monthDistanceTxt, "本月里程：6.00KM");
        // The 6.00 km of May spread over its 31 days gives 0.1935, shown as 0.19.
        waitForText(activity, R.id.distance_dayAvgDistanceTxt, "日均里程：0.19KM");
        XYSeries bars = ((GraphicalView) ((ViewGroup) activity.findViewById(R.id.distance_chart)).getChildAt(0))
                .getDataset().getSeriesAt(0);
        // One bar for each day of May; index 5 is 6 May and index 6 is 7 May, together the month's
        // 6 km.
        assertEquals(31, bars.getItemCount());
        assertEquals(4.0, bars.getY(5), 0.001);
        assertEquals(2.0, bars.getY(6), 0.001);
    }

    @Test
    public void monthStatisticsAddTripsAndFuelOfTheMonth() {
        MonthStatisActivity activity = Robolectric.setupActivity(MonthStatisActivity.class);
        pick(activity, R.id.monthStatis_dataBtn, 2024, 4, 1);
        waitForText(activity, R.id.monthstatis_totalDistance_content, "6.00");
        waitForText(activity, R.id.monthstatis_totalTime_content, "1.00");
        // The average speed is the month distance over the month time: 6.00 / 1.00 = 6.00.
        waitForText(activity, R.id.monthstatis_avgSpeed_content, "6.00");
        waitForText(activity, R.id.monthstatis_monthFuelLv_content, "0.90");
        waitForText(activity, R.id.monthstatis_monthFuelCosts_content, "7.20");
    }

    @Test
    public void fuelTabShowsTheMonthFuelAndItsDailyAverage() {
        // Robolectric's TabHost keeps the tabs' intents without starting them: the fuel tab is started from its intent.
        TabHost host = Robolectric.setupActivity(OilTabhostActivity.class).getTabHost();
        Intent intent = shadowOf(shadowOf(host).getSpecByTag("Devicehistory")).getContentAsIntent();
        Activity fuel = Robolectric.buildActivity(TotalFuelActivity.class, intent).setup().get();
        pick(fuel, R.id.totalFuel_dataBtn, 2024, 4, 1);
        waitForText(fuel, R.id.totalFuel_monthFuelTxt_content, "0.90L");
        // The daily average spreads 0.90 L over 31 days: 0.029, shown as 0.03L.
        waitForText(fuel, R.id.totalFuel_dayFuelTxt_content, "0.03L");
    }

    @Test
    public void drivingListsTheTripsOfTheChosenDay() {
        DrivingActivity activity = Robolectric.setupActivity(DrivingActivity.class);
        pick(activity, R.id.driving_dataBtn, 2024, 4, 6);
        // 6 May holds two trips with 4.00 km in all, matching the bar for that day in the distance
        // test.
        waitForText(activity, R.id.driving_distanceTxt_content, "4.00");
        waitForText(activity, R.id.driving_avgFuelTxt_content, "15.00");
        assertEquals(2, ((ListView) activity.findViewById(R.id.drivingList_ListView)).getAdapter().getCount());
    }

    @Test
    public void vehicleConditionShowsTheLastStatusAndTheTotals() {
        VehicleConditionAnalysisActivity activity = Robolectric.setupActivity(VehicleConditionAnalysisActivity.class);
        // This screen picks no date; it shows the last status and the totals as soon as it loads.
        waitForText(activity, R.id.vehicleCondition_faultNumber_content, "12");
        waitForText(activity, R.id.vehicleCondition_vss_content, "40");
        waitForText(activity, R.id.vehicleCondition_rpm_content, "820");
        waitForText(activity, R.id.vehicleCondition_distance_content, "6.00");
    }
}

/*
 * Robolectric tests of the GPS alarm screens: the untreated and processed lists, a user's alarm
 * list with its location screen, and the tab host. intent writes the device, user and login type
 * into the globalvariable preferences before the screen is built, and adds Type 1 to the intent.
 * Each list test waits until the footer shows the no-more-data text. It then reads rows through
 * the adapter's getView, which needs no layout pass. The helpers are package-visible for use by
 * other tests.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest extends ServerTestBase {

    /** The screen's intent as its caller gives it, the device and user stored as signed in. */
    static Intent intent(Class<?> type, int deviceID) {
        // commit() writes synchronously, so the values are in place before the activity starts and
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
                .putInt("DeviceID", deviceID).putInt("UserID", 2002).putInt("LoginType", 0).commit();
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Type", 1);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type, int deviceID) {
        return open(type, intent(type, deviceID));
    }

    static String row(ListView list, int position, int id) {
        // getView with a null convertView inflates a fresh row, so this works even when the list
        // has not been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static String footer(Activity a) {
        return ((TextView) a.findViewById(R.id.loading_textView)).getText().toString();
    }

    @Test
    public void untreatedAlarmsPageAndAClickClearsOneThatTheProcessedTabThenLists() {
        JiMiUntreatedWarmActivity untreated = open(JiMiUntreatedWarmActivity.class, 3001);
        ListView list = untreated.findViewById(R.id.warmList_ListView);
        waitFor(() -> "没有更多数据".equals(footer(untreated)));
        // The adapter counts 11 alarm rows plus 1 further item.
        assertEquals(11 + 1, list.getAdapter().getCount());
        assertEquals("2024-05-06 12:30:00", row(list, 0, R.id.warmList_deviceDate));
        assertEquals("出围栏报警", row(list, 0, R.id.warmList_notificationType));
        assertEquals("未处理", row(list, 0, R.id.warmList_isClean));

        // Clicking an untreated alarm clears it on the server. The stub's alarm 9006 must then
        // have isClear set to 1, and the row's label changes in place.
        shadowOf(list).performItemClick(0);
        waitFor(() -> "报警信息处理成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已处理", row(list, 0, R.id.warmList_isClean));
        assertEquals(1, StubServers.gps().find("alarms", "id", "9006").get("isClear").getAsInt());

        JiMiProcessedWarmActivity processed = open(JiMiProcessedWarmActivity.class, 3001);
        ListView done = processed.findViewById(R.id.warmList_ListView);
        waitFor(() -> "没有更多数据".equals(footer(processed)));
        // After the clearing above, the processed list counts 2 alarms plus the extra item.
        assertEquals(2 + 1, done.getAdapter().getCount());
        assertEquals("西湖区天目山路8号", row(done, 0, R.id.warmList_address));
    }

    @Test
    public void aUsersAlarmListNamesFencesAndATapOpensThatAlarmsPlace() {
        // Setting Type to 0 replaces the 1 that intent added, under the same key.
        WarmActivity warm = open(WarmActivity.class, intent(WarmActivity.class, 3001).putExtra("Type", 0));
        ListView list = warm.findViewById(R.id.warmList_ListView);
        waitFor(() -> "没有更多数据".equals(footer(warm)));
        assertEquals(12 + 1, list.getAdapter().getCount());
        assertEquals("设备名称：张小明", row(list, 0, R.id.warmList_deviceName));
        assertEquals("报警类型：出2号围栏", row(list, 0, R.id.warmList_notificationType));
        assertEquals("围栏名称：家", row(list, 0, R.id.warmList_geoName));
        shadowOf(list).performItemClick(0);
        Intent place = shadowOf(warm).getNextStartedActivity();
        assertEquals(WarmLocationActivity.class.getName(), place.getComponent().getClassName());
        assertEquals(9006, place.getIntExtra("ExceptionID", 0));
        assertEquals("西湖区天目山路8号", place.getStringExtra("Adress"));
        WarmLocationActivity location = open(WarmLocationActivity.class, place);
        assertEquals("报警位置", ((TextView) location.findViewById(R.id.main_title_textview_center)).getText().toString());
        assertEquals("西湖区天目山路8号", ((TextView) location.findViewById(R.id.warmLocationAddress)).getText().toString());
        // The map keeps its markers in a private overlays list, which is read by reflection.
        // waitFor polls until a marker is added.
        List<?> marks = ReflectionHelpers.getField(location.<MapView>findViewById(R.id.warmLocation_MapView_baidu).getMap(), "overlays");
        waitFor(() -> !marks.isEmpty());
        // The first marker's options hold the alarm's position, compared through its toString
        // form.
        assertEquals("latitude: 30.275, longitude: 120.155", ReflectionHelpers.getField(ReflectionHelpers.getField(marks.get(0), "options"), "position").toString());

        TabActivity tabs = open(JiMiWarmTabhostActivity.class, 3001);
        // The first tab's content intent targets the untreated list and carries Type 1.
        Intent first = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(JiMiUntreatedWarmActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(1, first.getIntExtra("Type", 0));
    }
}

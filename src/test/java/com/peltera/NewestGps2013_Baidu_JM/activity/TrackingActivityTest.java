/*
 * Tests the tracking screen, the locate-now service and the menu and tab navigation on
 * Robolectric, against the stub servers that ServerTestBase resets to their seed before each test.
 * Every test first calls device(), which writes the signed-in device into the "globalvariable"
 * preferences before any screen or service is built. The first test changes the stub server's
 * shared state between two service runs, so the order of its steps matters: fetch, add a position,
 * fetch again.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonParser;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_JM.service.NowLocationService;
import com.peltera.NewestGps2013_Baidu_JM.service.TrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class TrackingActivityTest extends ServerTestBase {

    /**
     * Writes a fixed device profile (id, type, name, time zone and a start position) under the
     * given id and type, and returns the application context so a caller can also register
     * receivers on it.
     */
    static Context device(int id, String type) {
        Context app = RuntimeEnvironment.getApplication();
        // commit() finishes the write before returning, so the values are in place when the next
        // line builds a screen or service.
        app.getSharedPreferences("globalvariable", 0).edit().putInt("DeviceID", id).putString("DeviceType", type)
                .putString("DeviceName", "张小明").putString("TimeZone", "China Standard Time")
                .putString("Latitude", "30.274150").putString("Longitude", "120.155150").commit();
        return app;
    }

    @Test
    public void showsTheLatestPositionAndAddressEachTimeTheServiceFetchesIt() {
        device(3001, "GT03");
        Activity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        // Only onCreate is run on the service. The address check below can pass only if creating
        // the service with the preferences above is enough to fetch and show a position.
        ServiceController<TrackingService> first = Robolectric.buildService(TrackingService.class).create();
        TextView address = activity.findViewById(R.id.trackingLocationAddress);
        // The fetch answers on a background thread, so the test polls for up to 20 s, idling the
        // main looper between checks, until the address text is filled.
        waitFor(() -> address.getText().length() > 0);
        assertEquals("浙江省杭州市西湖区北山街道实验小学", address.getText().toString());
        MapView map = activity.findViewById(R.id.trackingMapview_baidu);
        assertEquals(30.27415, map.getMap().getMapStatus().target.latitude, 1e-6);
        // The map's private "overlays" list is read by reflection, and exactly one overlay is
        // expected after the first fetch.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(map.getMap(), "overlays")).size());

        // Appends a newer position for device 3001 to the stub server's live "positions" array.
        // The reset before each test removes it again.
        StubServers.gps().state().getAsJsonArray("positions").add(JsonParser.parseString("{\"deviceID\": 3001, \"time\": "
                + "\"2024-05-06 08:20:00\", \"latitude\": \"30.266000\", \"longitude\": \"120.147000\", \"speed\": 0, \"battery\": \"70%\"}"));
        // A second service instance is created while the first is still alive, and the test waits
        // for an address from the new coordinates.
        ServiceController<TrackingService> second = Robolectric.buildService(TrackingService.class).create();
        waitFor(() -> address.getText().toString().contains("平海路"));
        // The map centre has moved to the new latitude, 30.266, within 1e-6.
        assertEquals(30.266, map.getMap().getMapStatus().target.latitude, 1e-6);
        first.destroy();
        second.destroy();
    }

    @Test
    public void locateNowBroadcastsThePositionWithItsAddress() {
        Context app = device(3001, "GT03");
        // A one-element array lets the anonymous receiver hand the intent back, since a captured
        // local variable must be effectively final.
        Intent[] got = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter("com.peltera.NewestGps2013_Baidu_JM.service.action.NowLocation"));
        ServiceController<NowLocationService> service = Robolectric.buildService(NowLocationService.class).create();
        waitFor(() -> got[0] != null);
        // The service is destroyed as soon as the broadcast arrives and before the assertions run,
        // so a failing assertion does not skip it.
        service.destroy();
        // The default of -1 shows a missing "state" extra. 0 is the value the test expects for a
        // successful locate.
        assertEquals(0, got[0].getIntExtra("state", -1));
        // The latitude travels as a string and keeps its trailing zero, so it must equal
        // "30.274150" and not 30.27415.
        assertEquals("30.274150", ((TrackingModel) got[0].getSerializableExtra("TrackingMod")).latitude);
        assertEquals("浙江省杭州市西湖区北山街道实验小学", got[0].getStringExtra("Address"));
    }

    @Test
    public void menuItemsAndTabsOpenTheirScreens() {
        device(3001, "GT03");
        Activity activity = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        // items and screens are parallel arrays of five entries each: tapping items[i] must start
        // screens[i].
        int[] items = { R.id.historyLinearLayout, R.id.geofecneLinearLayout, R.id.terminalLinearLayout,
                R.id.messageLinearLayout, R.id.main_title_button_right };
        Class<?>[] screens = { JiMiDevicesHistoryActivity.class, NewGeofenceListActivity.class, JiMiOrderSetActivity.class,
                JiMiWarmTabhostActivity.class, MoreActivity.class };
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The More screen is built on its own instead of from the intent the last click started.
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ((android.widget.ListView) more.findViewById(R.id.more_ListView)).performItemClick(null, 0, 0);
        // Row 0 of the More list opens the password change screen.
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        TabHost tabs = Robolectric.buildActivity(TrackingTabhostActivity.class).setup().get().getTabHost();
        // The tab host opens on the "Tracking" tab.
        assertEquals("Tracking", tabs.getCurrentTabTag());
        String[] tags = { "Tracking", "Devicehistory", "more", "warm" };
        Class<?>[] tabScreens = { TrackingActivity.class, DeviceHistoryTimePickerActivity.class, GeoFecneMapSet.class, WarmActivity.class };
        for (int i = 0; i < tags.length; i++) {
            // Each tab's content is an intent, read through the shadow of its TabSpec. The
            // intent's component must be the screen paired with that tag.
            assertEquals(tabScreens[i].getName(), shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent().getComponent().getClassName());
        }
    }
}

/*
 * Builds the device status tabs for user 2002 and runs the "all" tab's list as a child activity,
 * checking the per-status counts on the tab labels and the grouped list. Choosing a device opens
 * tracking and saves the device. `tabs` must come first, since it stores the user the tabs and
 * list read; `listed` then waits until the list has been downloaded. The search test relies on
 * that list having been loaded by `listed` beforehand.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.activity.ShowActivityTest.next;
import static com.peltera.NewestGps2013_Baidu_JM.activity.ShowActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTabhostActivityTest extends ServerTestBase {

    /**
     * The tab's label text is read from its indicator view, looked up by the tab's tag.
     */
    static String label(DeviceStatusTabhostActivity tabs, String tag) {
        View indicator = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getIndicatorAsView();
        return ((TextView) indicator.findViewById(R.id.statustabText)).getText().toString();
    }

    /** The "all" tab's list of user 2002, downloaded into the local cache. */
    static HomeActivity listed(DeviceStatusTabhostActivity tabs) {
        // The list activity is built from the intent of the "all" tab and given the tabs as its
        // parent, so it runs as that tab's content.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("all")).getContentAsIntent());
        shadowOf(home.get()).setParent(tabs);
        home.setup();
        // The download is done once the "all" label reads "全部 2", that is, two devices.
        waitFor(() -> label(tabs, "all").equals("全部 2"));
        return home.get();
    }

    static DeviceStatusTabhostActivity tabs() {
        // UserID and LoginType 0 (user login) are stored before the tabs are created.
        prefs("globalvariable").edit().putInt("UserID", 2002).putInt("LoginType", 0).commit();
        return Robolectric.buildActivity(DeviceStatusTabhostActivity.class).setup().get();
    }

    @Test
    public void tabsCountTheDevicesByStatusAndADeviceOfAGroupOpensItsTracking() {
        DeviceStatusTabhostActivity tabs = tabs();
        ExpandableListView list = listed(tabs).findViewById(R.id.deviceExList);
        assertEquals("在线 2", label(tabs, "online"));
        assertEquals("离线 0", label(tabs, "offline"));
        // There are two groups: the first has no devices and the second has both.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));

        list.expandGroup(1);
        // With group 1 expanded, the flat positions are 0 for group 0, 1 for group 1, and 2 and 3
        // for its two devices, so position 3 is the second device.
        list.performItemClick(null, 3, 0);
        assertEquals(TrackingTabhostActivity.class.getName(), next().getComponent().getClassName());
        // The chosen device's name is saved as DeviceName before tracking opens.
        assertEquals("张小红", prefs("globalvariable").getString("DeviceName", ""));
    }

    @Test
    public void searchFindsListedDevicesByName() {
        DeviceStatusTabhostActivity tabs = tabs();
        listed(tabs);
        // The left title button starts the search screen, which is built from the intent it
        // started.
        tabs.findViewById(R.id.main_title_button_left).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next()).setup().get();
        search.findViewById(R.id.main_title_button_right).performClick();
        // Searching with an empty field raises the empty-condition toast.
        assertEquals(search.getString(R.string.search_condition_null), ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.searchEdit)).setText("小红");
        search.findViewById(R.id.main_title_button_right).performClick();
        ListView results = search.findViewById(R.id.searchList_ListView);
        // Results arrive asynchronously; "小红" matches only one listed device.
        waitFor(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(null, 0, 0);
        assertEquals(TrackingTabhostActivity.class.getName(), next().getComponent().getClassName());
        // Choosing the result saves its id, 3002, and opens tracking.
        assertEquals(3002, prefs("globalvariable").getInt("DeviceID", 0));
    }
}

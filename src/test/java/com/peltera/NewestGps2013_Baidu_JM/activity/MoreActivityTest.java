/*
 * Starts the app from the sign-in screen with a user name and password, follows the started
 * intents to the tracking screen, and from there to the more menu. It then clicks each menu row
 * from index 2 on and checks which screen is started, setting that screen up too. The next and
 * prefs helpers are shared with ShowActivityTest.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.activity.ShowActivityTest.next;
import static com.peltera.NewestGps2013_Baidu_JM.activity.ShowActivityTest.prefs;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends ServerTestBase {

    @Test
    public void theStartSignsInAndTheMoreMenuOpensEachOfItsScreens() {
        Robolectric.buildActivity(ShowActivity.class, new Intent().putExtra("userName", "zhangjia").putExtra("password", "654321")).setup();
        Intent tracking = next();
        // The tracking screen is only set up after sign-in has stored a DeviceID, which the later
        // screens read.
        waitFor(() -> prefs("globalvariable").getInt("DeviceID", 0) != 0);
        Robolectric.buildActivity(TrackingActivity.class, tracking).setup().get().findViewById(R.id.main_title_button_right).performClick();
        Activity more = Robolectric.buildActivity(MoreActivity.class, next()).setup().get();
        ListView list = more.findViewById(R.id.more_ListView);
        List<Class<? extends Activity>> screens = Arrays.asList(DeviceStatusTabhostActivity.class, DeviceDetailActivity.class, DiagnosticActivity.class, FaultListActivity.class, SettingActivity.class,
                InformationPushActivity.class, InformationPushNewActivity.class, JiMiAlarmAlertSettingActivity.class, LoginTabhostActivity.class, OrderSetActivity.class,
                AboutActivity.class);
        // The list has two leading rows that are not clicked here, then the eleven listed screens,
        // for 13 rows in all.
        assertEquals(2 + screens.size(), list.getCount());
        for (int i = 0; i < screens.size(); i++) {
            // Positions are offset by 2, so row 2 starts DeviceStatusTabhostActivity and row 12
            // starts AboutActivity.
            list.performItemClick(null, 2 + i, 2 + i);
            Intent started = next();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Each started screen is set up with its own intent, so it must get through start-up
            // with what the menu passes.
            Robolectric.buildActivity(screens.get(i), started).setup();
        }
    }
}

/*
 * Tests the newer push settings screen, which loads its switches and quiet hours once from the
 * stub platform and sends each change back. A separate test picks a start time with the time
 * picker, then recreates the screen while the end time picker is open. The last test covers two
 * simpler screens. The settings screen saves a trimmed server address, and the older push screen
 * stores its on/off choice, both in shared preferences.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class InformationPushNewActivityTest extends ServerTestBase {

    @Test
    public void switchesComeFromThePlatformOnceAndEachChangeIsSent() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // UserID and LoginType are set before setup, so the screen loads the push settings of user
        // 2002.
        sp.edit().putInt("UserID", 2002).putInt("LoginType", 0).commit();
        InformationPushNewActivity activity = Robolectric.setupActivity(InformationPushNewActivity.class);
        CompoundButton sound = activity.findViewById(R.id.SoundCheckSwitchButton);
        CompoundButton noDisturb = activity.findViewById(R.id.NoDisturbCheckSwitchButton);
        // The no-disturb switch turning on marks the end of the load; only then are the other
        // values settled.
        waitFor(noDisturb::isChecked);
        assertFalse(sound.isChecked());
        // The stored sound flag is read with a default of true, so false shows the screen wrote
        // the loaded value to preferences.
        assertFalse(sp.getBoolean("SoundswitchOpen", true));
        assertEquals("21:30", ((TextView) activity.findViewById(R.id.StarTime_TextView)).getText().toString());

        ((CompoundButton) activity.findViewById(R.id.ShockCheckSwitchButton)).setChecked(false);
        // Turning shock off sends the settings at once. The record stored in the stub has Shock
        // set to 0 and keeps the StartTime that was loaded.
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = StubServers.gps().state().getAsJsonArray("pushSettings").get(0).getAsJsonObject();
        assertEquals(0, stored.get("Shock").getAsInt());
        assertEquals("21:30", stored.get("StartTime").getAsString());
    }

    @Test
    public void aQuietHourIsPickedAndTheScreenTurnsWithAPickerOpen() {
        // The controller is kept so that the same screen can be recreated later in the test.
        ActivityController<InformationPushNewActivity> screen = Robolectric.buildActivity(InformationPushNewActivity.class).setup();
        screen.get().findViewById(R.id.StarTime_RelativeLayout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 7 and minute 5 are shown zero-padded as "07:05".
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05", ((TextView) screen.get().findViewById(R.id.StarTime_TextView)).getText().toString());
        screen.get().findViewById(R.id.EndTime_RelativeLayout).performClick();
        // The end time picker is still open during recreation; the test passes if the new screen
        // comes up with its end time view.
        screen.recreate();
        assertNotNull(screen.get().findViewById(R.id.EndTime_TextView));
    }

    @Test
    public void settingAndOlderPushScreenKeepTheirChoicesOnThePhone() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        ((TextView) setting.findViewById(R.id.setting_ip)).setText(" gps.example:8080 ");
        setting.findViewById(R.id.setting_btn_save).performClick();
        assertEquals("gps.example:8080", setting.getSharedPreferences("MY_GPS_UserInfo", 0).getString("url", ""));
        assertTrue(setting.isFinishing());

        InformationPushActivity push = Robolectric.setupActivity(InformationPushActivity.class);
        ((CompoundButton) push.findViewById(R.id.informationpushOFF)).setChecked(true);
        push.findViewById(R.id.confirm).performClick();
        assertEquals("0", push.getSharedPreferences("globalvariable", 0).getString("informationpusBtn", ""));
    }
}

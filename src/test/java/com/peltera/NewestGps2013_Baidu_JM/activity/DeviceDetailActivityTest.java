/*
 * Opens the device detail screen for seeded device 3003 and checks that the name, IMEI and contact
 * fields are filled from the platform. It then edits the name and contact, saves, and checks that
 * the change reached both the app's preferences and the platform's device and detail records.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest extends ServerTestBase {

    @Test
    public void showsTheDeviceAndSavesTheEditsOnThePlatform() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // The device id, time zone and car flag are committed before the activity is built,
        // because the screen reads them during setup.
        sp.edit().putInt("DeviceID", 3003).putString("TimeZone", "China Standard Time").putInt("IsCarDevice", 1).commit();
        DeviceDetailActivity activity = Robolectric.setupActivity(DeviceDetailActivity.class);
        TextView name = activity.findViewById(R.id.devicedetail_devicename_content);
        TextView contact = activity.findViewById(R.id.devicedetail_username_content);
        // The fields are filled asynchronously, so the test waits until the name has text.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("校车", name.getText().toString());
        assertEquals("868120000000003", ((TextView) activity.findViewById(R.id.devicedetail_deviceimei_content)).getText().toString());
        assertEquals("王师傅", contact.getText().toString());

        // The name is entered with spaces around it; both the local preference and the platform
        // record expect the trimmed "校车二号".
        name.setText(" 校车二号 ");
        contact.setText("李师傅");
        activity.findViewById(R.id.changeText).performClick();
        // Saving ends with a toast, which the test polls for because the save is asynchronous.
        waitFor(() -> "设备信息修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("校车二号", sp.getString("DeviceName", ""));
        assertEquals("校车二号", StubServers.gps().find("devices", "id", "3003").get("name").getAsString());
        // The contact name is stored in a record separate from the device name.
        assertEquals("李师傅", StubServers.gps().find("deviceDetails", "deviceID", "3003").get("userName").getAsString());
    }
}

/*
 * Tests binding a device IMEI to a child on SetIMEIActivity against the school server. A good
 * number is stored on the student, and the flow moves on to DeviceSetActivity. An empty, unknown
 * or already bound number only raises a toast. open builds the StudentBean from JSON, so its imei
 * can be null or a given string. submit types into the IMEI field and presses the toolbar's right
 * button.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.databean.StudentBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class SetIMEIActivityTest extends ServerTestBase {

    @Test
    public void aParentBindsADeviceToTheChildAndGoesOnToItsSettings() {
        SetIMEIActivity screen = open("500003", null);
        submit(screen, "868120000000011");
        waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceSetActivity.class.getName(), next.getComponent().getClassName());
        // The device type passed on is 8. A result of 0 would mean the extra was missing.
        assertEquals(8, next.getIntExtra("devicetype", 0));
        assertEquals("868120000000011", StubServers.school().find("students", "id", "500003")
                .getAsJsonArray("devices").get(0).getAsJsonObject().get("imei").getAsString());
    }

    @Test
    public void anEmptyUnknownOrTakenImeiIsRefused() {
        SetIMEIActivity screen = open("500003", null);
        // An empty field is refused without a server reply, so its toast is checked at once. The
        // unknown number below needs the reply, and so a wait.
        submit(screen, "");
        assertEquals("请先设置IMEi号", ShadowToast.getTextOfLatestToast());
        submit(screen, "868120000000099");
        waitFor(() -> "设备号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Student 500002 already has a device, and its number fills the field when the screen
        // opens.
        SetIMEIActivity own = open("500002", "868120000000002");
        assertEquals("868120000000002", ((TextView) own.findViewById(R.id.imei_et)).getText().toString());
        // A number bound to another student is refused.
        submit(own, "868120000000001");
        waitFor(() -> "该设备已被其他学生绑定".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static SetIMEIActivity open(String id, String imei) {
        // Gson fills the bean from text such as {"id":"500002","imei":"868120000000002"}. When no
        // number is given, imei is written as JSON null.
        StudentBean child = new Gson().fromJson("{\"id\":\"" + id + "\",\"imei\":" + (imei == null ? null : '"' + imei + '"') + "}", StudentBean.class);
        return Robolectric.buildActivity(SetIMEIActivity.class, new Intent().putExtra("studentBean", child)).setup().get();
    }

    private static void submit(SetIMEIActivity screen, String imei) {
        ((TextView) screen.findViewById(R.id.imei_et)).setText(imei);
        screen.findViewById(R.id.toolBarRightLayout).performClick();
    }
}

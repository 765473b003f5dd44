/*
 * Drives the device command screens against stub servers and checks what each command sends. Each
 * test opens a screen for a device id and type, clicks list rows or popup controls, and waits for
 * the answer. The answer is read back through helpers inherited from CommandTestBase, such as
 * open, popup, inPopup, busy, type, send, answerOf and refused. Sent values are checked in the
 * stub GPS server's settings through setting, and the device records are edited there to make a
 * device offline. Some tests also call the logic classes directly, without any screen.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.ChangeDevicePasswordDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.ParamSetDAL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

/** The command menus list the commands of the device's type, open each one and send the direct ones. */
@RunWith(RobolectricTestRunner.class)
public class CommandMenusTest extends CommandTestBase {

    /**
     * Both menu screens use the same list id, so this single lookup serves JiMiOrderSetActivity
     * and OrderSetActivity.
     */
    static ListView list(Activity a) {
        return a.findViewById(R.id.checkingListView);
    }

    /** Clicks a row; returns the screen it opens, or null. */
    static String click(Activity a, int row) {
        ListView list = list(a);
        // getView builds the row so the click carries a real view; the row index is passed both as
        // position and as id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Only the simple class name is returned: the pattern drops everything up to the last dot,
        // so "a.b.SetSOSNumberActivity" becomes "SetSOSNumberActivity". A row that only shows a
        // popup starts nothing and gives null.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void jiMiMenuListsTheCommandsOfTheDeviceTypeAndOpensEach() {
        // Each entry holds the device id, the device type, and the screens its menu rows open, in
        // row order and separated by spaces.
        String[][] menus = {
                {"3004", "GK306D", "JiMiSOSNumberSettingActivity FamarlyNumberSet306DActivity PhoneBookSeetingActivity PhoneAnswerSeetingActivity"
                        + " AutomaticLockScreenActivity ChangeTerminalPasswordActivity LocationReportActivity JiMiStealthTimeSettingActivity"
                        + " JiMiGPSWorkTimeSettingActivity GpsLbsTimeActivity SOSAlarm306DActivity JiMiMangQuTiXingSettingActivity JiMiDiDianTiXingSettingActivity"},
                {"3004", "GS100", "JiMiSOSNumberSettingActivity JiMiFamilyNumberSettingActivity JiMiGPSWorkTimeSettingActivity"
                        + " JiMiGPSLBSUpLoadTimeActivity JiMiGPSTimingLocationSettingActivity"},
                {"3004", "GS200", "JiMiSOSNumberSettingActivity JiMiGPSWorkTimeSettingActivity"},
                {"3005", "GT300", "JiMiSOSNumberSettingActivity JiMiFamilyNumberSettingActivity JiMiWhiteListActivity JiMiRingModeSettingActivity JiMiSpeedAlarmActivity"},
                {"3004", "GT350", "SetSOSNumberActivity JiMiDiDianTiXingSettingActivity JiMiMangQuTiXingSettingActivity JiMiSpeedAlarmActivity"
                        + " JiMiSOSAlarmSettingActivity JiMiVibrationAlarmActivity JiMiGpsTimeActivity JiMiOperatingModeActivity"},
                {"3004", "GT400", "JiMiTrackingModeActivity JiMiReferenceTimeActivity JiMiUploadIntervalActivity"},
                {"3001", "GT03", "JiMiSOSNumberSettingActivity JiMiFamilyNumberSettingActivity JiMiWhiteListActivity JiMiStealthTimeSettingActivity"
                        + " JiMiGPSTimingLocationSettingNewActivity JiMiShutDownLimitSettingActivity JiMiRingSettingActivity JiMiRingModeSettingActivity"
                        + " JiMiGPSWorkTimeSettingActivity JiMiSOSAlarmSettingActivity JiMiHuanKaTiXingSettingActivity JiMiMangQuTiXingSettingActivity"
                        + " JiMiDiDianTiXingSettingActivity JiMiKaiJiTiXingSettingActivity JiMiGuanJiTiXingSettingActivity"},
        };
        for (String[] menu : menus) {
            JiMiOrderSetActivity a = open(JiMiOrderSetActivity.class, Integer.parseInt(menu[0]), menu[1]);
            String[] screens = menu[2].split(" ");
            // GT350 has one row more than its listed screens; that last row, row 8, opens a popup
            // rather than a screen. The arming test covers it. The type name is the assert
            // message, so a failure names the menu.
            assertEquals(menu[1], screens.length + ("GT350".equals(menu[1]) ? 1 : 0), list(a).getCount());
            for (int row = 0; row < screens.length; row++) {
                // getNextStartedActivity takes the intent off the queue, so each row is matched
                // only against the screen it started itself.
                assertEquals(menu[1] + " row " + row, screens[row], click(a, row));
            }
        }
        // The GK306D label at row 4 matches the automatic lock screen entry listed at that row
        // above.
        assertEquals("自动锁屏", list(open(JiMiOrderSetActivity.class, 3004, "GK306D")).getAdapter().getItem(4));
    }

    @Test
    public void armingReadsTheDeviceStateAndSendsTheChoice() {
        JiMiOrderSetActivity a = open(JiMiOrderSetActivity.class, 3004, "GT350");
        // The current popup is kept so that the wait can tell when a new popup has replaced it and
        // the inherited busy check has cleared.
        PopupWindow before = popup();
        click(a, 8);
        waitFor(() -> popup() != before && !busy());
        // The ON choice is pre-checked from the state read from the device before the user picks
        // anything.
        assertTrue(((RadioButton) inPopup(R.id.ON)).isChecked());
        inPopup(R.id.OFF).performClick();
        assertEquals("设置成功", answerOf(R.id.confirm));
        // Picking OFF makes the stub store "1,0" for the command key of device 3004.
        assertEquals("1,0", setting(3004, "new46"));
    }

    @Test
    public void orderMenuSendsRestartAndRelayWithTheLoginPasswordAndSensitivity() {
        // The restart and relay popups compare the typed order password with this saved login
        // password.
        RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0).edit().putString("Password", "654321").commit();
        OrderSetActivity a = open(OrderSetActivity.class, 3002, "GT06");
        assertEquals(4, list(a).getCount());
        assertEquals("SetSOSNumberActivity", click(a, 0));
        click(a, 3);
        // An empty password is refused first; a password that differs from the login password is
        // refused next. Only "654321", which matches, sends the restart.
        assertEquals("下发指令密码不能为空!", refusedInPopup(R.id.confirm));
        type(inPopup(R.id.passwordEdi), "123456");
        assertEquals("您输入的下发指令密码与登录密码不相等!", refusedInPopup(R.id.confirm));
        type(inPopup(R.id.passwordEdi), "654321");
        assertEquals("重启成功", answerOf(R.id.confirm));
        // Row 1 opens the relay popup, which also asks for the password; after sending, the stub
        // stores "1" under Relay.
        click(a, 1);
        type(inPopup(R.id.passwordEdi), "654321");
        assertEquals("断油电成功", answerOf(R.id.confirm));
        assertEquals("1", setting(3002, "Relay"));

        // A GT220 on device 3006 gets a different menu: row 1 opens the location warning screen
        // and row 2 a sensitivity popup.
        OrderSetActivity car = open(OrderSetActivity.class, 3006, "GT220");
        assertEquals("SetLocationWarningActivity", click(car, 1));
        click(car, 2);
        assertEquals("请选择灵敏度等级！", refusedInPopup(R.id.confirm));
        // The popup refuses to send until a level is picked; picking the "three" button is stored
        // as "5" under SenSor.
        inPopup(R.id.three).performClick();
        assertEquals("设置成功", answerOf(R.id.confirm));
        assertEquals("5", setting(3006, "SenSor"));
        assertEquals("SetFamilyNumberActivity", click(open(OrderSetActivity.class, 3005, "GT300"), 1));
    }

    @Test
    public void anOrderSentAsTheScreenPausesStillShowsItsAnswer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0).edit().putString("Password", "654321").commit();
        OrderSetActivity a = open(OrderSetActivity.class, 3002, "GT06");
        click(a, 3);
        type(inPopup(R.id.passwordEdi), "654321");
        // The answer still reaches the popup title even though the screen is paused right after
        // confirming.
        assertEquals("重启成功", answerAfterPause(a));
        JiMiOrderSetActivity jimi = open(JiMiOrderSetActivity.class, 3004, "GT350");
        PopupWindow before = popup();
        click(jimi, 8);
        waitFor(() -> popup() != before && !busy());
        inPopup(R.id.OFF).performClick();
        assertEquals("设置成功", answerAfterPause(jimi));
    }

    /** Confirms the popup shown, pauses the screen, and waits for the answer. */
    private static String answerAfterPause(Activity a) {
        PopupWindow before = popup();
        inPopup(R.id.confirm).performClick();
        // The pause comes straight after the confirm click, while the command is still in flight.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        waitFor(() -> popup() != before && !busy());
        return ((TextView) inPopup(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void commandsToAnOfflineOrUnknownDeviceAreRefusedByThePlatform() {
        // A status of 0 on the stub device record makes the platform answer that the device is
        // offline.
        StubServers.gps().find("devices", "id", "3002").addProperty("status", 0);
        OrderSetActivity a = open(OrderSetActivity.class, 3002, "GT06");
        click(a, 3);
        type(inPopup(R.id.passwordEdi), "123456");
        assertEquals("设备不在线!", answerOf(R.id.confirm));
        // Id 9999 has no device record, so the platform answers with an invalid DeviceID message.
        JiMiGpsTimeActivity unknown = open(JiMiGpsTimeActivity.class, 9999, "GT350");
        type(unknown, R.id.GpsTime_EditText, "30");
        assertEquals("DeviceID无效", send(unknown, R.id.confirmText));
    }

    @Test
    public void parametersAndDevicePasswordReachThePlatform() {
        Context context = RuntimeEnvironment.getApplication();
        ParamSetDAL params = new ParamSetDAL();
        // The state string from the parameter call is passed on to getResponse, which turns it
        // into the "SENSOR:;RELAY:;GPS:60;LBS:5" text.
        params.paramSet(context, 3004);
        GetResponseDAL response = new GetResponseDAL();
        response.getResponse(context, params.returnStateStr(context));
        assertEquals("SENSOR:;RELAY:;GPS:60;LBS:5", response.returnStateStr(context));
        ChangeDevicePasswordDAL password = new ChangeDevicePasswordDAL();
        // A wrong current password, "000000", returns 2002. The stored "123456" returns 0 and
        // replaces the device password in the stub with "135790".
        password.getChangeDevicePasswordData(context, 3004, "000000", "135790");
        assertEquals(2002, password.returnState());
        password.getChangeDevicePasswordData(context, 3004, "123456", "135790");
        assertEquals(0, password.returnState());
        assertEquals("135790", StubServers.gps().find("devices", "id", "3004").get("password").getAsString());
    }

    @Test
    public void familyNumbersAndMovingAlarmAreQueriedSetAndDeleted() {
        SetFamilyNumberActivity family = open(SetFamilyNumberActivity.class, 3005, "GT300");
        // Confirming with no family number is refused before anything is sent.
        assertEquals("亲情号码不能为空!", refused(family, R.id.confirmText));
        type(family, R.id.familynumber1, "13900000001");
        type(family, R.id.familynumber2, "13900000002");
        assertEquals("设置成功", send(family, R.id.confirmText));
        // Slot two is cleared before Delete is sent.
        type(family, R.id.familynumber2, "");
        assertEquals("删除成功", send(family, R.id.Delete));
        // The reopened screen fills slot two from the platform, which still holds the number set
        // before the delete.
        assertEquals("13900000002", text(open(SetFamilyNumberActivity.class, 3005, "GT300"), R.id.familynumber2));

        SetLocationWarningActivity moving = open(SetLocationWarningActivity.class, 3006, "GT220");
        // With the switch clicked and no radius typed, the screen refuses to send.
        assertEquals("请输入位移半径!", refused(moving, R.id.locationswitch, R.id.confirmText));
        type(moving, R.id.locationwarmEdi, "300");
        assertEquals("设置成功", send(moving, R.id.radioButton2, R.id.confirmText));
        SetLocationWarningActivity again = open(SetLocationWarningActivity.class, 3006, "GT220");
        // Reopening shows the stored radius and choice, so the screen reads back what was set.
        assertEquals("300", text(again, R.id.locationwarmEdi));
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton2)).isChecked());
        assertEquals("设置成功", send(again, R.id.locationswitch, R.id.confirmText));
        // Clicking the switch again sends "OFF,300,1", which joins the switch state, the 300
        // radius and the chosen option.
        assertEquals("OFF,300,1", setting(3006, "moving"));
    }
}

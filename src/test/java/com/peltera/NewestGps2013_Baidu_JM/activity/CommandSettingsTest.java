/*
 * Runs each GPS command settings screen for one seeded device, of type GK306D. It checks that the
 * screen first shows the value the platform holds, that bad input is refused with a toast before
 * sending, and that a valid choice is sent and stored. `send` clicks views and returns the title
 * of the popup holding the platform's answer, while `refused` returns the toast raised
 * synchronously. `setting` then reads the stored value back. Several cases derive what to click
 * from the seed, so they hold whatever value that seed has.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.WheelView.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;

/** Each settings screen shows the device's current setting from the platform and sends a new one. */
@RunWith(RobolectricTestRunner.class)
public class CommandSettingsTest extends CommandTestBase {

    /**
     * The seeded device used by most cases here.
     */
    static final int DEV = 3004;

    /**
     * Every screen is opened with the device type GK306D unless a case passes its own type.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, DEV, "GK306D");
    }

    /**
     * Works for both radio buttons and check boxes, because both are CompoundButton.
     */
    static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void radioScreensShowTheStoredChoiceAndSendTheNewOne() {
        // screen, radio checked from the seed, radio clicked, setting key, value then stored
        Object[][] cases = {
                {AutomaticLockScreenActivity.class, R.id.auto_30second_unlocked_check, R.id.auto_5minute_unlocked_check, "cmd115", "4"},
                {JiMiGPSTimingLocationSettingActivity.class, R.id.radioButton4, R.id.radioButton6, "TimingSet", "30"},
                {JiMiRingSettingActivity.class, R.id.radioButton2, R.id.radioButton6, "SelectTinkle", "2"},
                {JiMiRingModeSettingActivity.class, R.id.radioButton2, R.id.radioButton3, "TinkleSet", "2"},
                {JiMiShutDownLimitSettingActivity.class, R.id.radioButton2, R.id.radioButton1, "ShutdownSet", "1"},
        };
        for (Object[] c : cases) {
            // The cast is unchecked, but every row's first column is an activity class.
            Activity a = open((Class<? extends Activity>) c[0]);
            // The class name is the assertion message, so a failure names the screen whose seeded
            // choice was not shown.
            assertTrue(c[0].toString(), checked(a, (Integer) c[1]));
            assertEquals("设置成功", send(a, (Integer) c[2], R.id.confirmText));
            // Column 4 is the value stored after clicking column 2; for example, the ring screen
            // stores "2" under SelectTinkle.
            assertEquals(c[4], setting(DEV, (String) c[3]));
        }
    }

    @Test
    public void remindersShowTheStoredSwitchAndTypeAndSendTheNewOnes() {
        Object[][] cases = {{JiMiHuanKaTiXingSettingActivity.class, "ChangeCard"}, {JiMiDiDianTiXingSettingActivity.class, "LowPower"},
                {JiMiMangQuTiXingSettingActivity.class, "BlindZone"}, {JiMiKaiJiTiXingSettingActivity.class, "PowerOn"},
                {JiMiGuanJiTiXingSettingActivity.class, "PowerOff"}};
        for (Object[] c : cases) {
            // The current reminder type is taken from the seed: a stored value ending in "1" gives
            // type 1, and anything else gives 0.
            int type = setting(DEV, (String) c[1]).endsWith("1") ? 1 : 0;
            Activity a = open((Class<? extends Activity>) c[0]);
            // Type 0 shows as radioButton1 and type 1 as radioButton2.
            assertTrue(c[1].toString(), checked(a, type == 0 ? R.id.radioButton1 : R.id.radioButton2));
            // The switch is turned on and the opposite type is clicked, so the stored value always
            // changes; with a seed of "ON,0", it becomes "ON,1".
            assertEquals("设置成功", send(a, R.id.openBtn, type == 0 ? R.id.radioButton2 : R.id.radioButton1, R.id.confirmText));
            assertEquals("ON," + (1 - type), setting(DEV, (String) c[1]));
        }
    }

    @Test
    public void terminalPasswordIsCheckedOnScreenAndByTheDevice() {
        ChangeTerminalPasswordActivity a = open(ChangeTerminalPasswordActivity.class);
        // With every field empty, the screen refuses locally before comparing anything.
        assertEquals("密码不能为空", refused(a, R.id.confirmText));
        type(a, R.id.old_password_edittext, "000000");
        type(a, R.id.new_password_edittext, "246810");
        type(a, R.id.config_password_edittext, "246811");
        // A confirmation that differs from the new password by one digit is refused on screen.
        assertEquals("两次输入的新密码不一致", refused(a, R.id.confirmText));
        type(a, R.id.config_password_edittext, "246810");
        // A wrong old password passes the local checks, so it is sent, and the refusal comes back
        // in the popup rather than as a toast.
        assertEquals("原密码错误", send(a, R.id.confirmText));
        type(a, R.id.old_password_edittext, "123456");
        // The seeded device password "123456" is accepted, and the new password is stored on the
        // device record.
        assertEquals("设置成功", send(a, R.id.confirmText));
        assertEquals("246810", StubServers.gps().find("devices", "id", "3004").get("password").getAsString());
    }

    @Test
    public void reportAndUploadIntervalsShowTheStoredModeAndSendTheNewOne() {
        LocationReportActivity report = open(LocationReportActivity.class);
        assertTrue(checked(report, R.id.radio40S));
        // Switching to the distance tab and choosing 300 m stores "2,1,2" under cmd118.
        assertEquals("设置成功", send(report, R.id.ding_ju_text, R.id.radio300M, R.id.confirmText));
        assertEquals("2,1,2", setting(DEV, "cmd118"));

        GpsLbsTimeActivity gpsLbs = open(GpsLbsTimeActivity.class);
        // The screen opens on the LBS tab, where the seeded 5-minute choice is checked.
        assertTrue(checked(gpsLbs, R.id.radio5M));
        // the LBS tab's confirm sends the device's own GPS interval along
        assertEquals("设置成功", send(gpsLbs, R.id.confirmText));
        assertEquals("60", setting(DEV, "GPSTimer"));
        // Switching to the GPS tab shows the 60-second interval just stored.
        gpsLbs.findViewById(R.id.gps_text).performClick();
        assertTrue(checked(gpsLbs, R.id.radio60S));
        assertEquals("设置成功", send(gpsLbs, R.id.radio100S, R.id.confirmText));
        assertEquals("100", setting(DEV, "GPSTimer"));

        // This upload screen is opened as a GS100 device.
        JiMiGPSLBSUpLoadTimeActivity upload = open(JiMiGPSLBSUpLoadTimeActivity.class, DEV, "GS100");
        // Both tabs' seeded choices load asynchronously, so the test waits until both are checked.
        waitFor(() -> checked(upload, R.id.radioButton55) && checked(upload, R.id.radioButton7));
        // the GPS tab shows no choice of its own yet, so nothing is sent
        assertEquals("请选择上传时间间隔!", refused(upload, R.id.confirmText));
        // Picking an LBS choice alone still leaves the GPS tab empty, so the confirm is still
        // refused.
        assertEquals("请选择上传时间间隔!", refused(upload, R.id.lbs, R.id.radioButton1, R.id.confirmText));
        assertEquals("设置成功", send(upload, R.id.radioButton66, R.id.confirmText));
        // Once the GPS tab has a choice, both intervals are sent, and LBSTimer holds "10".
        assertEquals("10", setting(DEV, "LBSTimer"));

        JiMiGPSTimingLocationSettingNewActivity timing = open(JiMiGPSTimingLocationSettingNewActivity.class);
        // With no timing choice made, the confirm is refused.
        assertEquals("请选择定时定位!", refused(timing, R.id.confirmText));
        assertEquals("设置成功", send(timing, R.id.radioButton2, R.id.confirmText));
        // Choosing radioButton2 stores "50" under TimingSet.
        assertEquals("50", setting(DEV, "TimingSet"));
    }

    /**
     * Opens the time popup of the clicked field, sets its hour and minute wheels directly, and
     * confirms; the wheel index equals the hour or minute value.
     */
    static void pick(Activity a, int timeId, int hour, int minute) {
        a.findViewById(timeId).performClick();
        ((WheelView) inPopup(R.id.timepicker_hours)).setCurrentItem(hour);
        ((WheelView) inPopup(R.id.timepicker_minutes)).setCurrentItem(minute);
        inPopup(R.id.timepicker_comfirmbtn).performClick();
    }

    @Test
    public void weekPeriodsAreSentAndReadBackFromTheDevice() {
        JiMiStealthTimeSettingActivity stealth = open(JiMiStealthTimeSettingActivity.class);
        pick(stealth, R.id.SaturdayTime11, 9, 30);
        // Saturday's first period has a start but no end, so it is refused as a bad time format.
        assertEquals("请选择正确的时间格式!", refused(stealth, R.id.confirmText));
        pick(stealth, R.id.SaturdayTime12, 11, 0);
        // The switch is turned on along with the send, so the stored stealth status becomes 1.
        assertEquals("设置成功", send(stealth, R.id.openBtn, R.id.confirmText));
        JsonObject stored = StubServers.gps().find("settings", "deviceID", "3004").getAsJsonObject("stealth");
        // The picked 9, 30 and 11, 0 are stored zero-padded as "09:30-11:00".
        assertEquals("09:30-11:00", stored.get("SaturdayS1").getAsString());
        assertEquals(1, stored.get("status").getAsInt());

        JiMiGPSWorkTimeSettingActivity work = open(JiMiGPSWorkTimeSettingActivity.class);
        pick(work, R.id.WorkdayTime21, 8, 0);
        pick(work, R.id.WorkdayTime22, 17, 45);
        assertEquals("设置成功", send(work, R.id.confirmText));
        // The start field is cleared before refreshing, so the value shown afterwards can only
        // have come from the device.
        type(work, R.id.WorkdayTime21, "");
        // Refreshing asks the platform for the stored work period, and the wait lets the loading
        // dialog close.
        work.findViewById(R.id.getNewsSetting).performClick();
        waitFor(() -> !busy());
        assertEquals("17:45", text(work, R.id.WorkdayTime22));
        assertEquals("08:00", text(work, R.id.WorkdayTime21));
    }

    @Test
    public void referenceTimeAndMessageAreSent() {
        JiMiReferenceTimeActivity reference = open(JiMiReferenceTimeActivity.class);
        assertEquals("08:00", text(reference, R.id.TimeScope_TextView));
        reference.findViewById(R.id.TimeScope_TextView).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the dialog to 9:05 and confirming puts the time on screen, and it is stored as
        // "09:05".
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("设置成功", send(reference, R.id.confirmText));
        assertEquals("09:05", setting(DEV, "new130"));

        JiMiSendMessageActivity message = open(JiMiSendMessageActivity.class);
        // An empty message is refused before sending.
        assertEquals("发送信息不能为空...", refused(message, R.id.sendText));
        ((EditText) message.findViewById(R.id.messageEdit)).append("放学早点回家");
        // The six characters typed leave 62 of the limit, so the limit is 68.
        assertEquals("您还可以输入62个字", text(message, R.id.wordLimitText));
        assertEquals("信息发送成功！", send(message, R.id.sendText));
        assertEquals("放学早点回家", setting(DEV, "message"));
    }

    @Test
    public void reminderWithNothingStoredRefusesUntilSwitchAndTypeAreChosen() {
        // Device 3005 (GT300) has no LowPower setting stored, so neither the switch nor the type
        // starts out chosen.
        Activity a = open(JiMiDiDianTiXingSettingActivity.class, 3005, "GT300");
        assertEquals("请选择低电提醒开关!", refused(a, R.id.confirmText));
        // Turning the switch on still leaves the type unchosen, so the confirm is refused for the
        // type.
        assertEquals("请选择低电提醒类型!", refused(a, R.id.openBtn, R.id.confirmText));
        assertEquals("设置成功", send(a, R.id.radioButton1, R.id.confirmText));
        // Choosing radioButton1 as the type stores "ON,0".
        assertEquals("ON,0", setting(3005, "LowPower"));
    }

    @Test
    public void numberScreensShowTheStoredValueCheckTheRangeAndSend() {
        JiMiGpsTimeActivity gps = open(JiMiGpsTimeActivity.class);
        assertEquals("30", text(gps, R.id.GpsTime_EditText));
        type(gps, R.id.GpsTime_EditText, "");
        // An empty field and a value of 301 raise different toasts, and 120 is accepted.
        assertEquals("请填写时间范围!", refused(gps, R.id.confirmText));
        type(gps, R.id.GpsTime_EditText, "301");
        assertEquals("请填写正确的数值!", refused(gps, R.id.confirmText));
        type(gps, R.id.GpsTime_EditText, "120");
        assertEquals("设置成功", send(gps, R.id.confirmText));
        assertEquals("120", setting(DEV, "new102"));

        JiMiOperatingModeActivity mode = open(JiMiOperatingModeActivity.class);
        assertEquals("60", text(mode, R.id.Operatingmode_EditText));
        type(mode, R.id.Operatingmode_EditText, "800");
        // 800 is refused, even after switching with closeBtn.
        assertEquals("请填写正确数值", refused(mode, R.id.closeBtn, R.id.confirmText));
        type(mode, R.id.Operatingmode_EditText, "99999999999");
        // A value beyond the range of int is refused with the same toast.
        assertEquals("请填写正确数值", refused(mode, R.id.confirmText));
        type(mode, R.id.Operatingmode_EditText, "24");
        assertEquals("设置成功", send(mode, R.id.confirmText));
        // The mode and the accepted value are stored together as "2,24".
        assertEquals("2,24", setting(DEV, "new124"));

        JiMiTrackingModeActivity tracking = open(JiMiTrackingModeActivity.class);
        assertEquals("600", text(tracking, R.id.ChiXu_EditText));
        type(tracking, R.id.JianGe_EditText, "4");
        // An interval of 4 is refused; 20 is accepted and stored with the unchanged duration 600
        // as "1,20,600".
        assertEquals("请填写正确的数值!", refused(tracking, R.id.confirmText));
        type(tracking, R.id.JianGe_EditText, "20");
        assertEquals("设置成功", send(tracking, R.id.confirmText));
        assertEquals("1,20,600", setting(DEV, "new129"));

        JiMiUploadIntervalActivity upload = open(JiMiUploadIntervalActivity.class);
        assertEquals("10", text(upload, R.id.Minute_EditText));
        type(upload, R.id.Minute_EditText, "");
        // An empty field is refused before sending.
        assertEquals("请输入参数!", refused(upload, R.id.confirmText));
        type(upload, R.id.Minute_EditText, "15");
        assertEquals("设置成功", send(upload, R.id.confirmText));
        assertEquals("15", setting(DEV, "new131"));
    }
}

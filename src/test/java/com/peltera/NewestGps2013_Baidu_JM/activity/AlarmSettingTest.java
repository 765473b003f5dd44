/*
 * Drives the alarm setting screens and the defense and vibration data-access classes against the
 * stub platform for device 3001, then checks what the platform stored for each. Screens are opened
 * with `open` and read back with `popup` and `setting`, which come from sibling tests. Each UI
 * case clicks a choice and confirms, waits for the result popup to read the success text, and then
 * compares the stored setting. The last test calls the data-access classes directly, with no
 * screen, and passes the state string of one call into the next.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.activity.AlarmListTest.open;
import static com.peltera.NewestGps2013_Baidu_JM.activity.FamilyNumberTest.type;
import static com.peltera.NewestGps2013_Baidu_JM.activity.SosNumberTest.popup;
import static com.peltera.NewestGps2013_Baidu_JM.activity.SosNumberTest.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.peltera.NewestGps2013_Baidu_JM.R;
import com.peltera.NewestGps2013_Baidu_JM.logic.DefenseModeDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.DefenseSetDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_JM.logic.VibrationSetDAL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingTest extends ServerTestBase {

    @Test
    public void theSosAlarmModeIsSentAndReadBack() {
        // The screen is opened for device 3001, whose seeded SOS mode shows as the first radio
        // button.
        JiMiSOSAlarmSettingActivity screen = open(JiMiSOSAlarmSettingActivity.class, 3001);
        // Waiting for the seeded choice to be checked ensures the initial load has finished before
        // the test clicks another choice.
        waitFor(() -> ((RadioButton) screen.findViewById(R.id.radioButton1)).isChecked());
        screen.findViewById(R.id.radioButton3).performClick();
        screen.findViewById(R.id.confirmText).performClick();
        // The confirm reaches the platform asynchronously, so the test polls until the popup shows
        // the success text before reading the stored value.
        waitFor(() -> "设置成功".equals(popup()));
        // Choosing radioButton3 is stored as "3" under SOSAlarmMode.
        assertEquals("3", setting(3001, "SOSAlarmMode"));
        // Reopening the screen proves the new mode is read back from the platform and not just
        // kept on screen.
        JiMiSOSAlarmSettingActivity again = open(JiMiSOSAlarmSettingActivity.class, 3001);
        waitFor(() -> ((RadioButton) again.findViewById(R.id.radioButton3)).isChecked());
        // This only checks that the alert setting screen opens for the same device without
        // failing.
        open(JiMiAlarmAlertSettingActivity.class, 3001);
    }

    @Test
    public void speedAndVibrationAlarmsCheckTheirValuesAndAreStored() {
        JiMiSpeedAlarmActivity speed = open(JiMiSpeedAlarmActivity.class, 3001);
        speed.findViewById(R.id.openBtn).performClick();
        speed.findViewById(R.id.radioButton2).performClick();
        // A time of "3" is typed first so the confirm is refused locally with a toast, before
        // anything is sent.
        type(speed, R.id.timeEditText, "3");
        type(speed, R.id.kilometerEditText, "80");
        speed.findViewById(R.id.confirmText).performClick();
        // The refusal is a toast raised synchronously by the click, so no wait is needed here.
        assertEquals("请填写正确的数值", ShadowToast.getTextOfLatestToast());
        type(speed, R.id.timeEditText, "30");
        speed.findViewById(R.id.confirmText).performClick();
        waitFor(() -> "设置成功".equals(popup()));
        // After the switch is turned on, radioButton2 is chosen, and the time is 30 and the speed
        // is 80, the platform holds the comma list "1,1,30,80" under new53.
        assertEquals("1,1,30,80", setting(3001, "new53"));
        // The speed screen's result popup is dismissed so that the vibration screen's own popup is
        // the one that gets read next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        JiMiVibrationAlarmActivity vibration = open(JiMiVibrationAlarmActivity.class, 3001);
        vibration.findViewById(R.id.closeBtn).performClick();
        vibration.findViewById(R.id.confirmText).performClick();
        waitFor(() -> "设置成功".equals(popup()));
        // Turning vibration off stores "0,0" under new85.
        assertEquals("0,0", setting(3001, "new85"));
    }

    @Test
    public void defenseAndVibrationCommandsAnswerThroughTheirCommandIds() {
        DefenseModeDAL mode = new DefenseModeDAL();
        // The defense mode "ON" is sent for device 3001, and the state string of this call is
        // handed to GetResponseDAL as the command to ask about.
        mode.getDefenseModeData(RuntimeEnvironment.getApplication(), 3001, "ON");
        GetResponseDAL reply = new GetResponseDAL();
        reply.getResponse(RuntimeEnvironment.getApplication(), mode.returnStateStr(RuntimeEnvironment.getApplication()));
        // Once asked with that state string, the reply class reports the success text.
        assertEquals("设置成功", reply.returnStateStr(RuntimeEnvironment.getApplication()));
        // For the request "ON", the platform stores "0" under defenseMode.
        assertEquals("0", setting(3001, "defenseMode"));

        DefenseSetDAL defense = new DefenseSetDAL();
        // Device 4242 is not a device the platform knows, so the state string is the
        // invalid-DeviceID text and not a command id.
        defense.defenseSet(RuntimeEnvironment.getApplication(), 4242, 1);
        assertEquals("DeviceID无效", defense.returnStateStr(RuntimeEnvironment.getApplication()));
        VibrationSetDAL vibration = new VibrationSetDAL();
        vibration.getVibrationSetData(RuntimeEnvironment.getApplication(), 3001, "1");
        // On success the vibration call's state string is only digits, a command id, rather than
        // reply text.
        assertTrue(vibration.returnStateStr(RuntimeEnvironment.getApplication()).matches("\\d+"));
        assertEquals("1", setting(3001, "vibration"));
    }
}

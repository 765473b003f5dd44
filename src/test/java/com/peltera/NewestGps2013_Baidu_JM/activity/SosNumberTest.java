/*
 * Tests the SOS number screens and the SOS alarm screen against the stub GPS server. Screens are
 * opened with the open helper from AlarmListTest for a given device. Results are read from toasts,
 * from the text of the newest popup through popup(), and from the stored settings of the device
 * through setting(). Device 3001 has numbers and an alarm setting stored. Device 3002 is used
 * offline in one test and with no alarm setting in another, and 4242 has no record at all.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.activity.AlarmListTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class SosNumberTest extends ServerTestBase {

    /** The text of the newest popup once one with text shows; null when none. */
    static String popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup that is no longer showing counts as none, so a wait on a popup's text passes
        // only while a popup is visible.
        return p == null || !p.isShowing() ? null : ((TextView) p.getContentView().findViewById(R.id.dialog_title)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String setting(int deviceID, String key) {
        // Reads one key of the device's record in the stub's settings collection, as text.
        return StubServers.gps().find("settings", "deviceID", String.valueOf(deviceID)).get(key).getAsString();
    }

    @Test
    public void theNumbersScreenQueriesTheDeviceAndAddsANumber() {
        JiMiSOSNumberSettingActivity screen = open(JiMiSOSNumberSettingActivity.class, 3001);
        // This toast marks the end of the query, after which the first two slots hold the stored
        // numbers.
        waitFor(() -> "获取SOS号码成功....".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13700000011", text(screen, R.id.sos1));
        assertEquals("13700000012", text(screen, R.id.sos2));

        ((EditText) screen.findViewById(R.id.sos3)).setText("12");
        screen.findViewById(R.id.confirmText).performClick();
        // A two-digit number is refused on the phone with a toast, and nothing is sent.
        assertEquals("号码至少3位", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.sos3)).setText("13700000013");
        screen.findViewById(R.id.confirmText).performClick();
        waitFor(() -> "ok".equals(popup()));
        // The stored value joins all three numbers, each followed by a comma, so it ends with a
        // trailing comma.
        assertEquals("13700000011,13700000012,13700000013,", setting(3001, "sos"));
    }

    @Test
    public void deletingASlotSendsTheDeleteThenTheQueryAndShowsWhatIsLeft() {
        SetSOSNumberActivity menu = open(SetSOSNumberActivity.class, 3001);
        ListView list = menu.findViewById(R.id.checkingListView);
        shadowOf(list).performItemClick(1);
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming with no slot chosen is refused with a toast.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("请选择要删除的SOS号码！", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.delnumber1).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        // The wait ends when a popup shows the SOS layout, which appears after the delete has been
        // sent and the follow-up query has answered.
        waitFor(() -> popup() != null && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.Sos_Layout).getVisibility() == View.VISIBLE);
        View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Slot one is empty after its delete, while slot two still holds its number.
        assertEquals("", ((TextView) shown.findViewById(R.id.SosOne)).getText().toString());
        assertEquals("13700000012", ((TextView) shown.findViewById(R.id.SosTwo)).getText().toString());

        // Row 0 of the same menu starts the number screen instead of opening a popup.
        shadowOf(list).performItemClick(0);
        assertEquals(JiMiSOSNumberSettingActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOfflineOrUnknownDeviceIsToldAndNothingIsSent() {
        StubServers.gps().find("devices", "id", "3002").addProperty("status", 0);
        open(JiMiSOSNumberSettingActivity.class, 3002);
        // The offline device and the unknown id each end in a popup whose text names the reason.
        waitFor(() -> "设备不在线!".equals(popup()));
        open(JiMiSOSNumberSettingActivity.class, 4242);
        waitFor(() -> "DeviceID无效".equals(popup()));
    }

    @Test
    public void theSosAlarmOfA306dShowsTheStoredSettingAndSendsANewOne() {
        SOSAlarm306DActivity screen = open(SOSAlarm306DActivity.class, 3001);
        // radioButton2 becoming checked marks that the stored setting has loaded into the screen.
        waitFor(() -> ((RadioButton) screen.findViewById(R.id.radioButton2)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.openBtn)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.radio1)).isChecked());
        screen.findViewById(R.id.radioButton4).performClick();
        screen.findViewById(R.id.radio3).performClick();
        screen.findViewById(R.id.confirmText).performClick();
        waitFor(() -> "设置成功".equals(popup()));
        // Choosing radioButton4 and radio3 sends a setting that the stub stores as "0,3,3".
        assertEquals("0,3,3", setting(3001, "cmd114"));
    }

    @Test
    public void aSosAlarmNeverSetOpensWithNothingChosen() {
        SOSAlarm306DActivity screen = open(SOSAlarm306DActivity.class, 3002);
        // Device 3002 has no stored alarm setting, so the only sign that loading is done is that
        // the latest dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((RadioButton) screen.findViewById(R.id.openBtn)).isChecked());
        assertFalse(((RadioButton) screen.findViewById(R.id.radioButton2)).isChecked());
    }
}

/*
 * Drives the device settings screens of the second app against the stub servers. openSettings
 * fetches the device's terminal profile over HTTP and opens the settings with it. edit taps a
 * list's first row and builds the edit screen from the intent that tap started. Saves are then
 * checked three ways: by toast, by the settings row refreshing, and by reading the stub server's
 * live state through period(). Tests that need the device set GlobalUtils.DEIVER_SN first.
 */
package yh.org.shunqinglib.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.yh.library.okhttp.YHRequestFactory;
import org.yh.library.okhttp.callback.HttpCallBack;
import org.yh.library.utils.JsonUitl;
import org.yh.library.view.YHLabelsView;

import java.util.Arrays;

import stubserver.StubServers;
import testsupport.ServerTestBase;
import yh.org.shunqinglib.R;
import yh.org.shunqinglib.bean.JsonEquipmentModel;
import yh.org.shunqinglib.utils.GlobalUtils;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest extends ServerTestBase {

    private static final String SN = "868120000000002";

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass changes the passed intent to target the screen, and this also holds for an
        // intent taken from a started-activity queue.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The basic settings as the home screen opens them: with the device's terminal profile. */
    private static JbSzActivity openSettings() {
        GlobalUtils.DEIVER_SN = SN;
        String[] profile = new String[1];
        // Posts {"sns": SN} to the terminal profile path. Only onSuccess is overridden, so on
        // failure profile stays null and waitFor fails after 20 s.
        YHRequestFactory.getRequestManger().postString(GlobalUtils.HOME_HOST, "/interface/terminal_profile", null,
                "{\"sns\":\"" + SN + "\"}", new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        profile[0] = t;
                    }
                }, "home");
        waitFor(() -> profile[0] != null);
        JsonEquipmentModel model = JsonUitl.stringToTObject(profile[0], JsonEquipmentModel.class);
        // The first device in the profile reply is passed as the "equipmentModel" extra.
        return open(JbSzActivity.class, new Intent().putExtra("equipmentModel", model.getDatas().get(0)));
    }

    /** Taps the period row of the list and opens the edit screen it starts. */
    private static <T extends Activity> T edit(JbSzActivity settings, int list, Class<T> screen) {
        ((LinearLayout) settings.findViewById(list)).getChildAt(0).performClick();
        // The intent the tap started is taken off the queue and used to build the edit screen.
        return open(screen, shadowOf(settings).getNextStartedActivity());
    }

    private static String row(Activity settings, int list) {
        // Assumes a list's first child is a TextView that holds the period summary.
        return ((TextView) ((LinearLayout) settings.findViewById(list)).getChildAt(0)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static JsonObject period(String list) {
        // Reads the first entry of the named array ("reports" or "disturbs") of the first terminal
        // in the stub server's live state, so it shows what a save sent.
        return StubServers.gps().state().getAsJsonArray("terminals").get(0).getAsJsonObject().getAsJsonArray(list).get(0).getAsJsonObject();
    }

    /** Taps the field and sets the time picker it opens. */
    private static void pick(Activity screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set before the positive button is clicked, so the dialog's listener receives
        // it.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aParentEditsALocationPeriodAndTheSettingsShowItSaved() {
        JbSzActivity settings = openSettings();
        assertEquals("周一周二周三周四周五 7:00-17:30 每10分钟", row(settings, R.id.sq_reports));

        DwSdEditActivity edit = edit(settings, R.id.sq_reports, DwSdEditActivity.class);
        // On opening, the hour field shows "7" with no padding. After a pick, the fields show "08"
        // and "05".
        assertEquals("7", text(edit, R.id.stime_1));
        YHLabelsView days = edit.findViewById(R.id.labels);
        // Day labels are indexed from 0, and 0–4 match the five days in the row above.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), days.getSelectLabels());
        // Label 5 is added, which is the sixth day the row shows after saving.
        days.getChildAt(5).performClick();
        pick(edit, R.id.stime_1, 8, 5);
        assertEquals("08", text(edit, R.id.stime_1));
        assertEquals("05", text(edit, R.id.stime_2));
        // Opens the interval list. Item 3 is chosen next, and the row then shows an interval of 20
        // minutes.
        edit.findViewById(R.id.times).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        edit.findViewById(R.id.add).performClick();

        // The save answers asynchronously, and the edit screen finishes only on success.
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The settings row refreshes to the saved period, which the test polls for.
        waitFor(() -> row(settings, R.id.sq_reports).equals("周一周二周三周四周五周六 8:05-17:30 每20分钟"));
        // The stored start hour is "8", without the leading zero the field showed.
        assertEquals("8", period("reports").get("start_hour").getAsString());
    }

    @Test
    public void aDoNotDisturbPeriodSavedWhileTheDeviceIsOffIsSyncedLater() {
        // Marks the first terminal offline in the stub state before the settings open. The save
        // still succeeds, but with a different toast.
        StubServers.gps().state().getAsJsonArray("terminals").get(0).getAsJsonObject().addProperty("online", false);
        JbSzActivity settings = openSettings();
        MdrSdEditActivity edit = edit(settings, R.id.sq_disturbs, MdrSdEditActivity.class);
        ((YHLabelsView) edit.findViewById(R.id.labels)).getChildAt(4).performClick();
        pick(edit, R.id.etime_1, 12, 0);
        edit.findViewById(R.id.add).performClick();

        waitFor(edit::isFinishing);
        assertEquals("修改成功,但是设备不在线,设备启动后同步", ShadowToast.getTextOfLatestToast());
        waitFor(() -> row(settings, R.id.sq_disturbs).equals("周一周二周三周四 8:00-12:00"));
        // Days are stored as a string of digits, one more than each label index: labels 0–3 give
        // "1234".
        assertEquals("1234", period("disturbs").get("week").getAsString());
    }

    @Test
    public void aPeriodNeedsADayAndIsSentWithoutLeadingZeros() {
        DwSdEditActivity edit = edit(openSettings(), R.id.sq_reports, DwSdEditActivity.class);
        // the end picker opens at the period's end
        edit.findViewById(R.id.etime_2).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(17, shadowOf(picker).getHourOfDay());
        assertEquals(30, shadowOf(picker).getMinute());

        YHLabelsView days = edit.findViewById(R.id.labels);
        // setSelects() with no arguments clears every day. The save is then refused locally with a
        // toast, and the screen stays open.
        days.setSelects();
        edit.findViewById(R.id.add).performClick();
        assertEquals("执行周期不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        days.setSelects(6);
        // Index 6 is stored as "7", and 00:08 is stored as hour "0" and minute "8", both without
        // leading zeros.
        pick(edit, R.id.stime_1, 0, 8);
        edit.findViewById(R.id.add).performClick();
        waitFor(edit::isFinishing);
        JsonObject saved = period("reports");
        assertEquals("7", saved.get("week").getAsString());
        assertEquals("0", saved.get("start_hour").getAsString());
        assertEquals("8", saved.get("start_minute").getAsString());
    }

    @Test
    public void aPeriodThePlatformDoesNotKnowIsNotSaved() {
        // Opened with an empty intent, so no period comes from the settings. The stub server
        // refuses the save and the screen stays open.
        MdrSdEditActivity edit = open(MdrSdEditActivity.class, new Intent());
        ((YHLabelsView) edit.findViewById(R.id.labels)).setSelects(0);
        edit.findViewById(R.id.add).performClick();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theDevicesLastPositionIsMarkedOnTheMap() {
        GlobalUtils.DEIVER_SN = SN;
        LocationByGDActivity screen = open(LocationByGDActivity.class, new Intent());
        TextView where = screen.findViewById(R.id.sq_location);
        waitFor(() -> where.getText().length() > 0);
        // The label joins the device name and the time of the last position with a space.
        assertEquals("张小红 2024-05-06 08:10:00", where.getText().toString());
        assertEquals(30.27415, ((MapView) screen.findViewById(R.id.sq_map)).getMap().getMapStatus().target.latitude, 1e-6);

        // An IMEI not in the seed, so the screen shows a toast instead of a position.
        GlobalUtils.DEIVER_SN = "868120000000099";
        open(LocationByGDActivity.class, new Intent());
        waitFor(() -> "未查询到您孩子的设备信息！".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Helper methods for the command screen tests. They open a screen after saving the chosen device
 * in the app's shared preferences, and wait out its loading dialog. They tell apart answers shown
 * in a popup from refusals raised as toasts, and read back what the stub platform stored. `send`
 * and `answerOf` detect a new popup by comparing object identity with the popup shown before the
 * click. `refused` clears toasts so that it returns only the toast raised by its own clicks.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

/** Opens GPS command screens for a device chosen as the app stores it, and works their popups. */
abstract class CommandTestBase extends ServerTestBase {

    /**
     * DeviceID and DeviceType are committed before the activity is built, because the screen reads
     * them during setup. The TitleText extra supplies the title the screen expects.
     */
    static <T extends Activity> T open(Class<T> screen, int deviceID, String deviceType) {
        RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0).edit()
                .putInt("DeviceID", deviceID).putString("DeviceType", deviceType).commit();
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra("TitleText", "设置")).setup().get();
        // The screen loads its current setting behind a dialog, so callers get the activity only
        // after that dialog has closed.
        waitFor(() -> !busy());
        return activity;
    }

    /**
     * Only the latest dialog is checked, so an older dialog still showing is not seen.
     */
    static boolean busy() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Looks the id up in the content of the latest popup window.
     */
    static View inPopup(int id) {
        return popup().getContentView().findViewById(id);
    }

    /** Clicks the views in turn, then waits for the new popup with the platform's answer. */
    static String send(Activity a, int... ids) {
        // The popup shown before the clicks is kept so the wait can tell the answer's popup apart
        // from it by identity.
        PopupWindow before = popup();
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
        // The popup must also be showing and the loading dialog gone, so the title is read only
        // after the answer has arrived.
        waitFor(() -> popup() != before && popup().isShowing() && !busy());
        return ((TextView) inPopup(R.id.dialog_title)).getText().toString();
    }

    /** The same for a button of the popup shown. */
    static String answerOf(int popupButton) {
        PopupWindow before = popup();
        // Clicking a button of the current popup may open a new popup, which is then awaited in
        // the same way as in `send`.
        inPopup(popupButton).performClick();
        waitFor(() -> popup() != before && popup().isShowing() && !busy());
        return ((TextView) inPopup(R.id.dialog_title)).getText().toString();
    }

    /** Clicks the views in turn and returns the toast they raise. */
    static String refused(Activity a, int... ids) {
        // Toasts are cleared first, so the method returns null when the clicks raise no toast,
        // rather than returning an older toast.
        ShadowToast.reset();
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static String refusedInPopup(int popupButton) {
        // Same as `refused`, but it clicks a button inside the current popup.
        ShadowToast.reset();
        inPopup(popupButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    /** What the platform stores for the device. */
    static String setting(int deviceID, String key) {
        // `toString` gives the JSON text of the value, and removing the quotes makes numbers and
        // strings compare alike; for example, 30 becomes "30" and "ON,0" becomes ON,0.
        return StubServers.gps().find("settings", "deviceID", String.valueOf(deviceID)).get(key).toString().replace("\"", "");
    }
}

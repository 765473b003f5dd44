/*
 * Checks UpdateManager.checkUpdate against the version the stub GPS server reports. It should
 * answer true and show a notice dialog only when the server's version is newer than the installed
 * one. Accepting the notice then opens a second dialog that holds a download progress view.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest extends ServerTestBase {

    @Test
    public void offersTheDownloadOnlyWhenThePlatformHasANewerVersion() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UpdateManager manager = new UpdateManager(activity);
        // Against the seeded server version, "2.7.76" is not older, so the check answers false and
        // no dialog is shown.
        assertFalse(manager.checkUpdate("2.7.76"));
        assertNull(ShadowDialog.getLatestDialog());

        // Raises the server's version to "2.7.100" in the live stub state.
        StubServers.gps().state().getAsJsonObject("update").addProperty("version", "2.7.100");
        assertFalse(manager.checkUpdate("2.7.101"));
        // Together with the line above, this shows the parts are compared as numbers: 101 > 100
        // gives false, and 9 < 100 gives true. A plain string comparison would rank "2.7.9" above
        // "2.7.100" and give the reverse.
        assertTrue(manager.checkUpdate("2.7.9"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本：行车统计与故障诊断改进", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted to the main looper before the newest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        // The newest dialog must be a new, showing one, not the notice again.
        assertTrue(download != notice && download.isShowing());
        assertTrue(download.findViewById(R.id.updateProgress) != null);
    }
}

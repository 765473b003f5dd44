/*
 * Signs in to the password change screen either as a user or as a device, by writing the ids into
 * the app's shared preferences, and checks the toast each change attempt raises. It also checks
 * the password the stub platform then holds. `signedIn` must run before the screen is built,
 * because the activity reads the preferences during setup. `change` fills the three fields and
 * waits for the asynchronous toast.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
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
public class ChangePasswordActivityTest extends ServerTestBase {

    /**
     * The id is stored under `idKey` ("UserID" or "DeviceID") together with LoginType, and
     * `commit` writes both synchronously so the activity created next sees them.
     */
    private static ChangePasswordActivity signedIn(String idKey, int id, int loginType) {
        RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
                .putInt(idKey, id).putInt("LoginType", loginType).commit();
        return Robolectric.setupActivity(ChangePasswordActivity.class);
    }

    private static void change(ChangePasswordActivity activity, String old, String now, int expectedToast) {
        // The toast shadow is cleared first, so the wait below cannot be satisfied by a toast left
        // over from an earlier attempt.
        ShadowToast.reset();
        ((TextView) activity.findViewById(R.id.oldpassword)).setText(old);
        ((TextView) activity.findViewById(R.id.newpassword)).setText(now);
        ((TextView) activity.findViewById(R.id.confirmpassword)).setText(now);
        activity.findViewById(R.id.changepassword_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast is compared to the resource string, so the check follows the app's own
        // wording.
        assertEquals(activity.getString(expectedToast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userLoginChangesItsPasswordAndThePlatformThenRefusesTheOldOne() {
        ChangePasswordActivity activity = signedIn("UserID", 2002, 0);
        // User 2002's seeded password is "654321"; the change to "abc123" succeeds and is written
        // to the platform's users record.
        change(activity, "654321", "abc123", R.string.warming_change_password_sucess);
        assertEquals("abc123", StubServers.gps().find("users", "userID", "2002").get("password").getAsString());
        // The old password no longer works once it has been changed, so the same old value is
        // refused.
        change(activity, "654321", "xyz789", R.string.warming_change_password_fail);
        // With the correct password but an empty new one, the empty-password warning comes back.
        change(activity, "abc123", "", R.string.warming_change_password_null);
    }

    @Test
    public void deviceLoginReportsTheDeviceChangeItsOwnResult() {
        // Device 3001 is signed in with login type 1, and a wrong old password raises the failure
        // toast.
        change(signedIn("DeviceID", 3001, 1), "wrong", "abc123", R.string.warming_change_password_fail);
        // The device record keeps its seeded "123456", which shows that a refused change writes
        // nothing.
        assertEquals("123456", StubServers.gps().find("devices", "id", "3001").get("password").getAsString());
    }
}

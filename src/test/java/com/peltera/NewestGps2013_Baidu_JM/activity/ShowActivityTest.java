/*
 * Robolectric tests of the start screen, which signs in with an account saved in shared
 * preferences and opens the tracking screen, or opens sign-in when no account is saved or the
 * saved one is refused. prefs, next and savedAccount are shared with the login and registration
 * tests.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest extends ServerTestBase {

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The next screen the app starts, waited for. */
    static Intent next() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
        // one-element array rather than polling a second time.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    static void savedAccount(String account, String password) {
        // commit writes synchronously, so the start screen built next already sees both values.
        prefs("globalvariable").edit().putBoolean("LoginSuccess", true).commit();
        prefs("MY_GPS_UserInfo").edit().putString("userAccount", account).putString("userPassword_Account", password).commit();
    }

    @Test
    public void startSignsInWithTheSavedAccountAndOpensTheFirstDeviceOfItsList() {
        savedAccount("zhangjia", "654321");
        Robolectric.buildActivity(ShowActivity.class).setup();
        assertEquals(TrackingActivity.class.getName(), next().getComponent().getClassName());
        // The device is stored after the device list arrives, which can be later than the tracking
        // screen starts.
        waitFor(() -> prefs("globalvariable").getInt("DeviceID", 0) != 0);
        SharedPreferences global = prefs("globalvariable");
        assertEquals(2002, global.getInt("UserID", 0));
        // 3001 is the first device in the seed list of user 2002.
        assertEquals(3001, global.getInt("DeviceID", 0));
        assertEquals("张小明", global.getString("DeviceName", ""));
    }

    @Test
    public void startWithoutASavedAccountOrWithARefusedOneOpensSignIn() {
        Robolectric.buildActivity(ShowActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // A saved password the platform refuses sends the user to sign-in with the refusal shown
        // as a toast.
        savedAccount("zhangjia", "changed");
        Robolectric.buildActivity(ShowActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.state_1002), ShadowToast.getTextOfLatestToast());
    }
}

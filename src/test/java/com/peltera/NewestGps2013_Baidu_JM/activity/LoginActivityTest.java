/*
 * Robolectric tests of sign-in by account and by IMEI against the stub platform, checking which
 * screen opens and what is saved to shared preferences. tab builds the sign-in screen from a tab's
 * intent, signIn fills and submits it, and signedInTo waits for both the started screen and the
 * device-list task.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.activity.ShowActivityTest.next;
import static com.peltera.NewestGps2013_Baidu_JM.activity.ShowActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {

    /** The sign-in screen of a tab of LoginTabhostActivity, started with that tab's intent. */
    static Activity tab(String tag) {
        LoginTabhostActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
        // Robolectric's TabHost keeps each tab's intent without starting it, so LoginActivity is
        // built from that intent, and the tag decides which sign-in mode it shows.
        Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void signIn(Activity login, String account, String password) {
        // Clearing toasts first means a later check sees only what this sign-in showed.
        ShadowToast.reset();
        ((TextView) login.findViewById(R.id.login_account)).setText(account);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    /** The screen the sign-in opens, once the device list it fetches beside it is handled. */
    static Intent signedInTo(Activity login) {
        Intent opened = next();
        // The task field is read after the screen has started, when it is set; waiting until it
        // finishes keeps its work from running into later assertions or tests.
        AsyncTask<?, ?, ?> devices = ReflectionHelpers.getField(login, "asyncGetDeviceList");
        waitFor(() -> devices.getStatus() == AsyncTask.Status.FINISHED);
        return opened;
    }

    @Test
    public void accountTabShowsThePlatformsRefusalThenSignsInAndSavesTheAccountForTheStart() {
        Activity login = tab("LoginByAccountId");
        signIn(login, "zhangjia", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The platform refuses the wrong password, and its error is shown with the state_1002
        // text.
        assertEquals(login.getString(R.string.state_1002), ShadowToast.getTextOfLatestToast());

        signIn(login, "zhangjia", "654321");
        assertEquals(TrackingActivity.class.getName(), signedInTo(login).getComponent().getClassName());
        // These preference keys are the ones the start screen reads to sign in again (see
        // ShowActivityTest.savedAccount).
        assertEquals("zhangjia", prefs("MY_GPS_UserInfo").getString("userAccount", ""));
        assertEquals("654321", prefs("MY_GPS_UserInfo").getString("userPassword_Account", ""));
        assertEquals(true, prefs("globalvariable").getBoolean("LoginSuccess", false));
    }

    @Test
    public void anAccountWithNoDevicesSignsIn() {
        JsonObject user = new JsonObject();
        user.addProperty("userID", 2099);
        user.addProperty("loginName", "kongzhang");
        user.addProperty("userName", "空账号");
        user.addProperty("password", "654321");
        user.addProperty("timeZone", "China Standard Time");
        // The added user owns no devices in the stub data, yet sign-in must still reach the
        // tracking screen.
        StubServers.gps().state().getAsJsonArray("users").add(user);
        Activity login = tab("LoginByAccountId");
        signIn(login, "kongzhang", "654321");
        assertEquals(TrackingActivity.class.getName(), signedInTo(login).getComponent().getClassName());
    }

    @Test
    public void imeiTabSignsTheDeviceIn() {
        Activity login = tab("LoginByNumberIMEI");
        signIn(login, "868120000000002", "123456");
        assertEquals(TrackingActivity.class.getName(), signedInTo(login).getComponent().getClassName());
        assertEquals(1, prefs("globalvariable").getInt("LoginType", 0));
        // IMEI sign-in records LoginType 1 and the id of the device with that IMEI, 3002 in the
        // seed data.
        assertEquals(3002, prefs("globalvariable").getInt("DeviceID", 0));
    }

    @Test
    public void emptyFieldsOrNoNetworkStopTheSignIn() {
        Activity login = tab("LoginByAccountId");
        signIn(login, "zhangjia", "");
        // An empty password is refused locally, before any request.
        assertEquals(login.getString(R.string.warming_account_password_null), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the sign-in stops at a toast and starts no screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        signIn(login, "zhangjia", "654321");
        assertEquals(login.getString(R.string.warming_please_Open_Network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

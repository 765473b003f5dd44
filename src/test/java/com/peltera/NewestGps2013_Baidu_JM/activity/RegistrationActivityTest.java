/*
 * Robolectric tests of the registration form, which links a device IMEI to a new user on the stub
 * platform. The IMEI can come from the scan screen, which here returns the value of the
 * scan.result system property; the new user is then signed in through the login screen's result
 * handling.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.activity.ShowActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest extends ServerTestBase {

    @After
    public void noScan() {
        // Clears the scan value after each test so it cannot reach the next test's scan screen.
        System.clearProperty("scan.result");
    }

    static RegistrationActivity form(String user, String login, String password) {
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.UserName)).setText(user);
        ((TextView) form.findViewById(R.id.LoginAccount)).setText(login);
        ((TextView) form.findViewById(R.id.Password)).setText(password);
        return form;
    }

    @Test
    public void appliesWithAScannedImeiThenTheNewUserSignsIn() {
        LoginActivity login = (LoginActivity) LoginActivityTest.tab("LoginByAccountId");
        login.findViewById(R.id.Registration).performClick();
        assertEquals(RegistrationActivity.class.getName(), next().getComponent().getClassName());

        RegistrationActivity form = form("王家", "wangjia", "111111");
        System.setProperty("scan.result", "868120000000009");
        form.findViewById(R.id.erweima).performClick();
        Intent scan = next();
        // The scan screen is built from the intent the form started, and sets its result from
        // scan.result.
        ShadowActivity scanner = shadowOf(Robolectric.buildActivity(SaomiaoActivity.class, scan).setup().get());
        // Robolectric does not pass results between activities, so the scanner's result is given
        // to the form by hand.
        shadowOf(form).receiveResult(scan, scanner.getResultCode(), scanner.getResultIntent());
        assertEquals("868120000000009", ((TextView) form.findViewById(R.id.DeviceIMEI)).getText().toString());

        form.findViewById(R.id.RegistrationBtn).performClick();
        waitFor(form::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registration links the scanned device to the new user's id on the server.
        assertEquals(StubServers.gps().find("users", "loginName", "wangjia").get("userID"),
                StubServers.gps().find("devices", "sn", "868120000000009").get("userID"));

        // The form's result is given to the login screen, which takes the new account from it, so
        // the click that follows signs in without any typing.
        login.onActivityResult(0, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(TrackingActivity.class.getName(), LoginActivityTest.signedInTo(login).getComponent().getClassName());
    }

    @Test
    public void refusesARegisteredImeiAndAMissingField() {
        RegistrationActivity form = form("王家", "wangjia", "111111");
        ((TextView) form.findViewById(R.id.DeviceIMEI)).setText("868120000000001");
        form.findViewById(R.id.RegistrationBtn).performClick();
        waitFor(() -> "IMEI号已经被注册".equals(ShadowToast.getTextOfLatestToast()));

        // An empty user name is refused on the form itself, so no wait is needed.
        form("", "wangjia", "111111").findViewById(R.id.RegistrationBtn).performClick();
        assertEquals("请将必填信息填写完整！", ShadowToast.getTextOfLatestToast());
    }
}

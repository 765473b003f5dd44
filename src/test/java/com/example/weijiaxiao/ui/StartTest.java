/*
 * Covers the start-up and account screens against the school server. It tests the first-use guide,
 * the welcome screen's use of a saved sign-in, parent and teacher sign-in, and refused sign-ins.
 * It also tests the three-step password reset and a password change followed by sign-out. Saved
 * state lives in shared preferences through ShareUtil, under the keys that saved writes, and on
 * the WjxApp singleton. next gives the class of the screen an activity started last, or null.
 * signIn is static and package-private.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at screen, so an intent captured from a previous screen can
        // be opened as is.
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    /** The screen the activity started last (null: none). */
    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The sign-in as LoginPresenterImp saves it. */
    private static void saved(String phone, String password, int isTeacher) {
        // Setting isfirstuse to false makes the welcome screen skip the guide, which the first
        // test shows it opens on a fresh start.
        ShareUtil.putData2Share(app(), "isfirstuse", false);
        ShareUtil.putData2Share(app(), "isLogin", true);
        ShareUtil.putData2Share(app(), "phone", phone);
        ShareUtil.putData2Share(app(), "passWorld", password);
        ShareUtil.putData2Share(app(), "isTeacher", isTeacher);
    }

    static LoginActivity signIn(boolean teacher, String phone, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The role button is pressed before the fields are filled. It picks whether the parent or
        // the teacher account is tried.
        login.findViewById(teacher ? R.id.login_teacher : R.id.login_parents).performClick();
        ((EditText) login.findViewById(R.id.mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.psw)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void firstUseShowsTheGuideThenSignIn() {
        // A fresh start opens the guide. Once the guide's start button has been used, the next
        // welcome goes to sign-in.
        assertEquals(FirstUseActivity.class.getName(), next(open(WelcomeActivity.class, new Intent())));
        FirstUseActivity guide = open(FirstUseActivity.class, new Intent());
        ViewPager pages = guide.findViewById(R.id.firstUsePager);
        pages.setCurrentItem(2);
        // The start button is looked up in the pager's last child view after moving to page 2.
        pages.getChildAt(pages.getChildCount() - 1).findViewById(R.id.startUse).performClick();
        assertEquals(LoginActivity.class.getName(), next(guide));
        assertEquals(LoginActivity.class.getName(), next(open(WelcomeActivity.class, new Intent())));
    }

    @Test
    public void aSavedSignInGoesStraightHome() {
        saved("13900000001", "654321", 0);
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        // The welcome screen signs in with the saved phone and password and finishes. WjxApp then
        // holds the parent's two children and user id 300001.
        waitFor(welcome::isFinishing);
        assertEquals(ParentsAndTeacherActivity.class.getName(), next(welcome));
        assertEquals(2, WjxApp.getWjxApp().getStudentBeanArrayList().size());
        assertEquals("300001", WjxApp.getWjxApp().getUserID());
    }

    @Test
    public void aStaleOrMissingOrOfflineSignInGoesToSignIn() {
        // Three cases end on sign-in: a saved password the server rejects, an empty saved
        // password, and no network. Only the first needs a wait for the reply.
        saved("13900000001", "000000", 0);
        WelcomeActivity stale = open(WelcomeActivity.class, new Intent());
        waitFor(stale::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(stale));
        saved("13900000001", "", 0);
        assertEquals(LoginActivity.class.getName(), next(open(WelcomeActivity.class, new Intent())));
        saved("13900000001", "654321", 0);
        // Setting the active network to null makes the device look offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(LoginActivity.class.getName(), next(open(WelcomeActivity.class, new Intent())));
        // A failed start-up sets the saved isLogin flag to false.
        assertEquals(false, ShareUtil.getDataFromShare(app(), "isLogin", true));
    }

    @Test
    public void aParentSignsInAndTheSignInIsSaved() {
        LoginActivity login = signIn(false, "13900000003", "654321");
        waitFor(login::isFinishing);
        assertEquals(ParentsAndTeacherActivity.class.getName(), next(login));
        assertEquals("赵小刚", WjxApp.getWjxApp().getStudentBeanArrayList().get(0).getName());
        // A successful sign-in stores isLogin and the phone in preferences.
        assertEquals(true, ShareUtil.getDataFromShare(app(), "isLogin", false));
        assertEquals("13900000003", ShareUtil.getDataFromShare(app(), "phone", ""));
    }

    @Test
    public void aTeacherSignsInAndGetsTheClassList() throws Exception {
        LoginActivity login = signIn(true, "13800000001", "123456");
        // The test waits for the teacher's class list on WjxApp, then reads it with the course
        // list and the three classes.
        waitFor(() -> WjxApp.getWjxApp().getTeacherListArray() != null);
        assertEquals(ParentsAndTeacherActivity.class.getName(), next(login));
        assertEquals(1, WjxApp.getWjxApp().getIsTeacher());
        assertEquals("一年级 1班", WjxApp.getWjxApp().getTeacherListArray().getJSONObject(0).getString("name"));
        assertEquals(3, WjxApp.getWjxApp().getClassListArray().length());
        assertEquals("语文", WjxApp.getWjxApp().getTeacherCourseArray().getJSONObject(0).getString("name"));
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersMessage() {
        // Empty fields are refused without a server reply, so their toasts are there at once. The
        // wrong password needs the server's reply.
        LoginActivity login = signIn(false, "", "654321");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        signIn(false, "13900000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login = signIn(false, "13900000001", "111111");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsResetInThreeSteps() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.forgetPassword).performClick();
        Intent step1 = shadowOf(login).getNextStartedActivity();
        // This is a parent's reset, so isTeacher is 0. The default of -1 shows that the extra was
        // set.
        assertEquals(0, step1.getIntExtra("isTeacher", -1));
        ForgetPassActivity1 phone = open(ForgetPassActivity1.class, step1);
        ((EditText) phone.findViewById(R.id.forget_pwd_phone_et)).setText("13900000001");
        phone.findViewById(R.id.forget_pwd_next_tv).performClick();
        // Confirming the dialog sends the code. The code the server stored for the phone is the
        // one passed on as servercode.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(phone::isFinishing);
        Intent step2 = shadowOf(phone).getNextStartedActivity();
        String code = StubServers.school().state().getAsJsonObject("smscodes").get("13900000001").getAsString();
        assertEquals(code, step2.getStringExtra("servercode"));

        ForgetPassActivity2 sms = open(ForgetPassActivity2.class, step2);
        ((EditText) sms.findViewById(R.id.verifyCode)).setText("1");
        sms.findViewById(R.id.submitCode).performClick();
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.verifyCode)).setText(code);
        sms.findViewById(R.id.submitCode).performClick();

        ForgetPassActivity3 reset = open(ForgetPassActivity3.class, shadowOf(sms).getNextStartedActivity());
        ((EditText) reset.findViewById(R.id.stuName)).setText("张小红");
        ((EditText) reset.findViewById(R.id.password1)).setText("77+7&7");
        ((EditText) reset.findViewById(R.id.password2)).setText("77+7&7");
        reset.findViewById(R.id.toolBarRightLayout).performClick();
        waitFor(reset::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(reset));
        // The server now holds the new password. The old one is refused and the new one signs in.
        assertEquals("77+7&7", StubServers.school().find("parents", "mobile", "13900000001").get("password").getAsString());
        LoginActivity old = signIn(false, "13900000001", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(old));
        LoginActivity renewed = signIn(false, "13900000001", "77+7&7");
        waitFor(renewed::isFinishing);
    }

    @Test
    public void aSignedInParentChangesThePasswordThenSignsOut() {
        // The saved sign-in, together with the phone and role set on WjxApp, makes the app treat
        // parent 13900000002 as signed in.
        saved("13900000002", "654321", 0);
        WjxApp.getWjxApp().setPhoneNum("13900000002");
        WjxApp.getWjxApp().setIsTeacher(0);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.change_pwd).performClick();
        ChangePassActivity change = open(ChangePassActivity.class, shadowOf(settings).getNextStartedActivity());
        ((EditText) change.findViewById(R.id.oldPass)).setText("111111");
        ((EditText) change.findViewById(R.id.newPass)).setText("88+8&8");
        ((EditText) change.findViewById(R.id.newPass2)).setText("88+8&8");
        change.findViewById(R.id.toolBarRightLayout).performClick();
        // A wrong old password is refused with a toast and the screen stays open. The right one
        // changes the password on the server and closes the screen.
        assertEquals("旧登录密码输入错误", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.oldPass)).setText("654321");
        change.findViewById(R.id.toolBarRightLayout).performClick();
        waitFor(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("88+8&8", StubServers.school().find("parents", "mobile", "13900000002").get("password").getAsString());

        settings.findViewById(R.id.outLogin).performClick();
        // Sign-out asks for confirmation in a popup. Confirming opens sign-in, clears isLogin and
        // empties the phone on WjxApp.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.outLoginButton).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings));
        assertFalse((Boolean) ShareUtil.getDataFromShare(app(), "isLogin", true));
        assertEquals("", WjxApp.getWjxApp().getPhoneNum());
    }
}

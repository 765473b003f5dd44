/*
 * Runs the family and device screens against the stub school server. It covers the profile screen
 * for a parent's child and for a teacher, binding and removing family accounts, and setting the
 * family numbers of child devices, whose rows depend on the device type. Results are checked on
 * screen and in the stub server's stored records, looked up by field with find. The helpers at the
 * end set the signed-in parent, build child beans from JSON and fill the account form. Screens are
 * built straight from an intent.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.StudentBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServers;
import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class FamilyBindingTest extends ServerTestBase {

    @Test
    public void aParentSeesTheChildsDetailsAndATeacherTheClassesTaught() {
        // isTeacher 0 makes the screen show the child from the studentBean extra.
        WjxApp.getWjxApp().setIsTeacher(0);
        PersonInfoSetActivity child = open(PersonInfoSetActivity.class, new Intent().putExtra("studentBean", child("500001", null, null, 0)));
        // Details arrive after setup, so the test waits for the name.
        waitFor(() -> text(child, R.id.name).length() > 0);
        assertEquals("张小明 110101201801010011 实验小学 一年级  1班", text(child, R.id.name) + " " + text(child, R.id.idCard)
                + " " + text(child, R.id.schoolInfo) + " " + text(child, R.id.stuClass));
        // The child's record selects the boy button; the teacher's below selects girl.
        assertEquals(R.id.boy, ((RadioGroup) child.findViewById(R.id.set_rg)).getCheckedRadioButtonId());

        WjxApp.getWjxApp().setIsTeacher(1);
        WjxApp.getWjxApp().setUserID("149698");
        // With isTeacher 1 and no extra, the screen loads teacher 149698's classes, one line per
        // class with its course.
        PersonInfoSetActivity teacher = open(PersonInfoSetActivity.class, new Intent());
        waitFor(() -> text(teacher, R.id.teachClass_info).length() > 0);
        assertEquals("一年级  1班  语文\n二年级  1班  语文", text(teacher, R.id.teachClass_info));
        assertEquals(R.id.girl, ((RadioGroup) teacher.findViewById(R.id.set_rg)).getCheckedRadioButtonId());
        // The id-card row is hidden for a teacher.
        assertEquals(View.GONE, teacher.findViewById(R.id.idCard_layout).getVisibility());
    }

    @Test
    public void aParentBindsAFamilyMemberToTheChildrenThenRemovesThem() {
        AddParentsActivity screen = addParents();
        RecyclerView list = screen.findViewById(R.id.userList);
        // row reads view holders, which exist only for laid-out rows, so the wait checks the child
        // count as well as the adapter.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        // The other parent already bound to the children.
        assertEquals("张妈妈 13900000002", row(list, 0));

        fill(screen, "13900000009", "张奶奶", "111111", "111111");
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("张奶奶 13900000009", row(list, 1));
        // A successful add clears the form.
        assertEquals("", text(screen, R.id.mobile_number));
        // The new account gets a server id, which is linked into the second child's parent list.
        String id = StubServers.school().find("parents", "mobile", "13900000009").get("id").getAsString();
        assertTrue(StubServers.school().find("students", "id", "500002").getAsJsonArray("parents").toString().contains(id));

        // Deleting asks for confirmation in a dialog first.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteAddParent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertSure).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 1);
        // After removal, child 500001 lists only the original two parents.
        assertEquals("[\"300001\",\"300002\"]", StubServers.school().find("students", "id", "500001").getAsJsonArray("parents").toString());
    }

    @Test
    public void anAccountIsRefusedWithoutANumberOrMatchingPasswordsOrChildrenAndTheServerRefusesABadNumber() {
        AddParentsActivity screen = addParents();
        // An empty mobile and then mismatched passwords fail at once, with no wait.
        fill(screen, "", "张奶奶", "111111", "111111");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(screen, "13900000009", "张奶奶", "111111", "222222");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // 1390000 gets past the local checks and is refused by the server.
        fill(screen, "1390000", "张奶奶", "111111", "111111");
        waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        fill(screen, "13900000002", "张妈妈", "111111", "111111");
        // An existing family number fails with the same text as the previous toast. The wait
        // therefore counts toasts: empty, mismatch and two refusals make 4.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        // With no children there is nothing to bind to, so the add is refused with its own toast.
        WjxApp.getWjxApp().setStudentBeanArrayList(new ArrayList<>());
        fill(screen, "13900000009", "张奶奶", "111111", "111111");
        assertEquals("未获取到孩子信息", ShadowToast.getTextOfLatestToast());
        // No refused attempt added a parent: still 3.
        assertEquals(3, StubServers.school().state().getAsJsonArray("parents").size());
    }

    @Test
    public void aParentSetsTheFamilyNumbersOfA4GDevice() {
        // Type 8 device with an imei but no device number.
        BindPhoneActivity screen = open(BindPhoneActivity.class, new Intent().putExtra("studentBean", child("500003", "868120000000011", null, 8)));
        waitFor(() -> text(screen, R.id.phoneNum1).length() > 0);
        assertEquals("爸爸 13900000001", text(screen, R.id.name1) + " " + text(screen, R.id.phoneNum1));
        // This type shows three number rows, so the fourth is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll4).getVisibility());
        ((TextView) screen.findViewById(R.id.name2)).setText("妈妈");
        ((TextView) screen.findViewById(R.id.phoneNum2)).setText("13900000002");
        screen.findViewById(R.id.toolBarRightLayout).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // All three rows are sent, the untouched third as a blank name and number.
        assertEquals("[{\"name\":\"爸爸\",\"number\":\"13900000001\"},{\"name\":\"妈妈\",\"number\":\"13900000002\"},{\"name\":\"\",\"number\":\"\"}]",
                StubServers.school().find("registeredDevices", "imei", "868120000000011").getAsJsonArray("numbers").toString());
    }

    @Test
    public void aJiMiWatchShowsTheNumbersItHoldsAndReadsBackWhatIsSaved() {
        // Type 1 with both imei and device number. The same intent reopens the screen to read the
        // saved numbers back.
        Intent intent = new Intent().putExtra("studentBean", child("500001", "868120000000001", "13700000001", 1));
        BindPhoneActivity screen = open(BindPhoneActivity.class, intent);
        waitFor(() -> text(screen, R.id.phoneNum1).length() > 0);
        assertEquals("爸爸 13900000001", text(screen, R.id.name1) + " " + text(screen, R.id.phoneNum1));
        ((TextView) screen.findViewById(R.id.name2)).setText("妈妈");
        ((TextView) screen.findViewById(R.id.phoneNum2)).setText("13900000002");
        screen.findViewById(R.id.toolBarRightLayout).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        BindPhoneActivity again = open(BindPhoneActivity.class, intent);
        waitFor(() -> text(again, R.id.phoneNum2).length() > 0);
        assertEquals("妈妈 13900000002", text(again, R.id.name2) + " " + text(again, R.id.phoneNum2));
    }

    @Test
    public void aFaxHasFourNumbersWithoutNamesAndAnUnknownDeviceFails() {
        // Type 10 shows four number rows and no name fields; the saved record is found by its tel.
        BindPhoneActivity fax = open(BindPhoneActivity.class, new Intent().putExtra("studentBean", child("500003", "868120000000013", "13700000013", 10)));
        waitFor(() -> text(fax, R.id.phoneNum1).length() > 0);
        assertEquals("13900000003", text(fax, R.id.phoneNum1));
        assertEquals(View.GONE, fax.findViewById(R.id.llName1).getVisibility());
        assertEquals(View.VISIBLE, fax.findViewById(R.id.ll4).getVisibility());
        ((TextView) fax.findViewById(R.id.phoneNum4)).setText("13900000004");
        fax.findViewById(R.id.toolBarRightLayout).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The fourth entry holds the typed number.
        assertEquals("13900000004", StubServers.school().find("registeredDevices", "tel", "13700000013")
                .getAsJsonArray("numbers").get(3).getAsJsonObject().get("number").getAsString());

        // An imei the server does not know ends in the failure toast.
        open(BindPhoneActivity.class, new Intent().putExtra("studentBean", child("500003", "868120000000099", null, 9)));
        waitFor(() -> "获取绑定信息失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The parent 300001 signed in with both children, on the family-members screen. */
    private static AddParentsActivity addParents() {
        WjxApp app = WjxApp.getWjxApp();
        app.setIsTeacher(0);
        app.setUserID("300001");
        // Both children are set. An empty list is refused, as the last case of the refusal test
        // shows.
        app.setStudentBeanArrayList(new ArrayList<>(Arrays.asList(child("500001", null, null, 0), child("500002", null, null, 0))));
        return open(AddParentsActivity.class, new Intent());
    }

    private static StudentBean child(String id, String imei, String tel, int type) {
        // A null imei or tel is written as JSON null, because concatenating a null String gives
        // null. For example, child("500001", null, null, 0) parses
        // {"id":"500001","imei":null,"devicetel":null}.
        StudentBean child = new Gson().fromJson("{\"id\":\"" + id + "\",\"imei\":" + (imei == null ? null : '"' + imei + '"')
                + ",\"devicetel\":" + (tel == null ? null : '"' + tel + '"') + "}", StudentBean.class);
        // The device type is set after parsing, not taken from the JSON.
        child.setMyDeviceType(type);
        return child;
    }

    /** Types the account and taps add. */
    private static void fill(Activity screen, String mobile, String name, String password, String again) {
        ((TextView) screen.findViewById(R.id.mobile_number)).setText(mobile);
        ((TextView) screen.findViewById(R.id.user_name)).setText(name);
        ((TextView) screen.findViewById(R.id.password)).setText(password);
        ((TextView) screen.findViewById(R.id.ok_password)).setText(again);
        // Every field is overwritten on each call, so one fill never carries text from the one
        // before.
        screen.findViewById(R.id.toolBarRightLayout).performClick();
    }

    private static String row(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Joins one row's name and number with a space, so a row compares as one string.
        return ((TextView) item.findViewById(R.id.textName)).getText() + " " + ((TextView) item.findViewById(R.id.textNumber)).getText();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}

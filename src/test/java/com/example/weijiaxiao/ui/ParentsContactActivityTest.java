/*
 * Covers the contacts screen for both roles and the comparator that orders its letters. For a
 * teacher, the screen opens a dialog listing the teacher's classes; picking one loads that class's
 * contacts sorted by pinyin initial, which the letter index, the search field and the call
 * confirmation then act on. For a parent, the screen hides the toolbar action, lists the child's
 * device with a message button, and loads the class contacts. shown() renders the adapter as
 * letter and name pairs so a whole list can be compared in one assertion.
 */
package com.example.weijiaxiao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.weijiaxiao.R;
import com.example.weijiaxiao.WjxApp;
import com.example.weijiaxiao.databean.SortModel;
import com.example.weijiaxiao.databean.StudentBean;
import com.example.weijiaxiao.viewhelper.PinyinComparator;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class ParentsContactActivityTest extends ServerTestBase {

    @Test
    public void aTeacherPicksAClassSearchesItsContactsAndCallsOne() throws Exception {
        WjxApp app = WjxApp.getWjxApp();
        app.setIsTeacher(1);
        app.setUserID("149698");
        // Class 102 is listed first, so class 101 sits at position 1 of the dialog.
        app.setTeacherListArray(new JSONArray("[{\"id\":\"102\",\"name\":\"一年级2班\"},{\"id\":\"101\",\"name\":\"一年级1班\"}]"));
        ParentsContactActivity activity = Robolectric.buildActivity(ParentsContactActivity.class).setup().get();
        Dialog classes = ShadowDialog.getLatestDialog();
        ListView classList = classes.findViewById(R.id.class_list);
        assertEquals("一年级1班", ((TextView) classList.getAdapter().getView(1, null, classList)).getText().toString());
        // Clicks position 1 with no view, which is enough to choose class 101.
        classList.performItemClick(null, 1, 1);
        ListView contacts = activity.findViewById(R.id.country_lvcountry);
        waitFor(() -> contacts.getAdapter() != null);
        // Sorted by the pinyin of the first character: Wang before Zhang.
        assertEquals("[W 王老师      13800000001, Z 张爸爸      13900000001, Z 张妈妈      13900000002]", shown(contacts));

        // Touching Z on the letter index shows it large and moves the list to the first Z row.
        View index = activity.findViewById(R.id.sidrbar);
        // Touches at 25.5/27 of the index height, the middle of slot 25 out of 27 equal slots,
        // which the next assertion shows is Z.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 25.5f / 27, 0));
        assertEquals("Z", ((TextView) activity.findViewById(R.id.dialog)).getText().toString());
        // Position 1 is the first Z row, since 王老师 alone sits under W at position 0.
        assertEquals(1, contacts.getSelectedItemPosition());

        TextView search = activity.findViewById(R.id.filter_edit);
        // "zh" matches the pinyin of 张, while "妈妈" matches the name's own characters; clearing the
        // text brings back all three.
        search.setText("zh");
        assertEquals("[Z 张爸爸      13900000001, Z 张妈妈      13900000002]", shown(contacts));
        search.setText("妈妈");
        assertEquals("[Z 张妈妈      13900000002]", shown(contacts));
        search.setText("");
        assertEquals(3, contacts.getAdapter().getCount());

        // Row 0 is 王老师; confirming the dialog starts ACTION_CALL to the number in that row, once
        // the main looper has run the posted work.
        contacts.performItemClick(null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void aParentSeesTheChildsDeviceAndTheClassContacts() {
        WjxApp app = WjxApp.getWjxApp();
        // isTeacher 0 signs in as a parent, so the toolbar's right-hand action is hidden.
        app.setIsTeacher(0);
        // The child carries devicetel, the number shown in the device list and used by the message
        // button.
        StudentBean child = new Gson().fromJson("{\"id\":\"500001\",\"name\":\"张小明\",\"imei\":\"868120000000001\",\"devicetel\":\"13700000001\"}", StudentBean.class);
        app.setStudentBeanArrayList(new ArrayList<>(Arrays.asList(child)));
        ParentsContactActivity activity = Robolectric.buildActivity(ParentsContactActivity.class,
                new Intent().putExtra("studentBean", child)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.toolBarRightLayout).getVisibility());
        ListView devices = activity.findViewById(R.id.address_book_activity_children_mobile);
        View device = devices.getAdapter().getView(0, null, devices);
        assertEquals("13700000001", ((TextView) device.findViewById(R.id.address_book_student_mobile_item_mobile)).getText().toString());
        device.findViewById(R.id.sendMsg).performClick();
        // The message button starts an smsto: intent for the device number.
        assertEquals("smsto:13700000001", shadowOf(activity).getNextStartedActivity().getDataString());
        ListView contacts = activity.findViewById(R.id.country_lvcountry);
        waitFor(() -> contacts.getAdapter() != null);
        assertEquals(3, contacts.getAdapter().getCount());
    }

    @Test
    public void pinyinOrderPutsAtFirstAndHashLast() {
        List<SortModel> list = new ArrayList<>();
        // The unsorted input #, Z, @, A must come out as @AZ#: @ ahead of the letters, # after
        // them.
        for (String letter : new String[]{"#", "Z", "@", "A"}) {
            SortModel m = new SortModel();
            m.setSortLetters(letter);
            list.add(m);
        }
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (SortModel m : list) {
            order.append(m.getSortLetters());
        }
        assertEquals("@AZ#", order.toString());
    }

    private static String shown(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SortModel m = (SortModel) list.getAdapter().getItem(i);
            // Joins each row's sort letter and name with a single space, giving entries like "Z
            // 张妈妈      13900000002".
            rows.add(m.getSortLetters() + " " + m.getName());
        }
        return rows.toString();
    }
}

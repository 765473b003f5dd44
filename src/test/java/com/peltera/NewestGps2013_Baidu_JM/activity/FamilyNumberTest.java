/*
 * Robolectric tests for the family-number, phone-book, answer-mode and white-list screens of
 * device 3001. Each test opens a screen with AlarmListTest.open and waits until the values from
 * the stub platform are shown, because they arrive asynchronously. It then types into numbered
 * name and number fields with type, clicks confirmText, and checks the popup or the value read
 * back with SosNumberTest.setting. Within a test, later screens read what earlier ones saved, so
 * the steps must run in the order written.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import static com.peltera.NewestGps2013_Baidu_JM.activity.AlarmListTest.open;
import static com.peltera.NewestGps2013_Baidu_JM.activity.SosNumberTest.popup;
import static com.peltera.NewestGps2013_Baidu_JM.activity.SosNumberTest.setting;
import static com.peltera.NewestGps2013_Baidu_JM.activity.SosNumberTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.peltera.NewestGps2013_Baidu_JM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerTestBase;

@RunWith(RobolectricTestRunner.class)
public class FamilyNumberTest extends ServerTestBase {

    /**
     * Casts the view to EditText, so the id must name an EditText in the activity's layout; any
     * other view type fails with a ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void familyNumbersAreQueriedFromTheDeviceAndWhatIsSetComesBack() {
        JiMiFamilyNumberSettingActivity screen = open(JiMiFamilyNumberSettingActivity.class, 3001);
        // The fields are read only after the success toast, because before it they still hold
        // their empty layout values.
        waitFor(() -> "获取亲情号码成功....".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("爸爸", text(screen, R.id.name2));
        assertEquals("13700000022", text(screen, R.id.sos2));
        type(screen, R.id.name3, "奶奶");
        type(screen, R.id.sos3, "13700000023");
        screen.findViewById(R.id.confirmText).performClick();
        waitFor(() -> "Success!".equals(popup()));

        // A second family-number screen for the same device must show slot 3 as saved by the first
        // screen, so both screens share one stored list.
        FamarlyNumberSet306DActivity four = open(FamarlyNumberSet306DActivity.class, 3001);
        waitFor(() -> "奶奶".equals(text(four, R.id.name3)));
        type(four, R.id.name4, "爷爷");
        // A two-digit number is refused by the screen itself with a toast, so the assertion
        // follows the click directly without waiting.
        type(four, R.id.sos4, "12");
        four.findViewById(R.id.confirmText).performClick();
        assertEquals("号码至少3位", ShadowToast.getTextOfLatestToast());
        type(four, R.id.sos4, "13700000024");
        four.findViewById(R.id.confirmText).performClick();
        waitFor(() -> "ok".equals(popup()));
        // The stored value joins name,number pairs with semicolons in slot order; slots 1 and 2
        // come from seed data, and 3 and 4 were typed above.
        assertEquals("妈妈,13700000021;爸爸,13700000022;奶奶,13700000023;爷爷,13700000024", setting(3001, "family"));
    }

    @Test
    public void thePhoneBookKeepsTwentyPairsAndTheAnswerModeIsSwitched() {
        PhoneBookSeetingActivity book = open(PhoneBookSeetingActivity.class, 3001);
        waitFor(() -> "奶奶".equals(text(book, R.id.name1)));
        assertEquals("13700000031", text(book, R.id.sos1));
        type(book, R.id.name20, "老师");
        type(book, R.id.sos20, "13700000050");
        book.findViewById(R.id.confirmText).performClick();
        waitFor(() -> "设置成功".equals(popup()));
        String stored = setting(3001, "cmd113");
        // Twenty name and number pairs give 40 fields; the limit of -1 keeps trailing empty
        // strings, so empty slots are still counted.
        assertEquals(40, stored.split(",", -1).length);
        // Slot 1 is followed by the empty pair of slot 2 (hence ",,"), and slot 20 ends the
        // string.
        assertTrue(stored.startsWith("奶奶,13700000031,,") && stored.endsWith(",老师,13700000050"));

        PhoneAnswerSeetingActivity answer = open(PhoneAnswerSeetingActivity.class, 3001);
        // The radio button is checked only once the current mode has loaded, so the test waits for
        // it before switching.
        waitFor(() -> ((RadioButton) answer.findViewById(R.id.qing_qin_hao_ma_check)).isChecked());
        answer.findViewById(R.id.lai_dian_quan_jie_check).performClick();
        answer.findViewById(R.id.confirmText).performClick();
        waitFor(() -> "1".equals(setting(3001, "cmd117")));
    }

    @Test
    public void theWhiteListReadsWhatWasSaved() {
        JiMiWhiteListActivity screen = open(JiMiWhiteListActivity.class, 3001);
        type(screen, R.id.name1, "班主任");
        type(screen, R.id.sos1, "13700000041");
        type(screen, R.id.name15, "校医");
        type(screen, R.id.sos15, "13700000055");
        screen.findViewById(R.id.confirmText).performClick();
        waitFor(() -> "Success!".equals(popup()));

        // A new instance of the white-list screen loads from the platform, so these checks see
        // only what the save stored.
        JiMiWhiteListActivity again = open(JiMiWhiteListActivity.class, 3001);
        waitFor(() -> "班主任".equals(text(again, R.id.name1)));
        assertEquals("13700000055", text(again, R.id.sos15));
        // Slot 2 was never filled, so it comes back as an empty string rather than missing.
        assertEquals("", text(again, R.id.name2));
    }
}

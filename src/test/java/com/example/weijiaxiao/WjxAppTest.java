/*
 * Runs three Robolectric checks of the app. The first confirms that the application is WjxApp and
 * checks its static instance, crash handler, preferences helper and push fields after start-up.
 * The second opens WebViewActivity with and without extras and checks its title, hidden right
 * button, loaded URL and closing. The third feeds ReadXML service replies wrapped in XML.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.weijiaxiao.ui.WebViewActivity;
import com.example.weijiaxiao.util.CrashHandler;
import com.example.weijiaxiao.util.Globals;
import com.example.weijiaxiao.util.ReadXML;
import com.example.weijiaxiao.util.SharePreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WjxAppTest {

    @Test
    public void theApplicationIsWjxAppAndItsInitializersRan() {
        WjxApp app = (WjxApp) RuntimeEnvironment.getApplication();
        assertSame(app, WjxApp.getWjxApp());
        // Start-up must install CrashHandler's single instance as the default uncaught exception
        // handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        SharePreferenceManager.setCachedUsername("13800000001");
        // The helper stores the name under "cached_username" in the "wjx" preferences.
        assertEquals("13800000001", app.getSharedPreferences("wjx", 0).getString("cached_username", null));
        // Not a Xiaomi phone: Umeng push, whose registration fails here and leaves no token.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", WjxApp.getSystemUi());
        assertNotNull(WjxApp.getmPushAgent());
        assertEquals("", WjxApp.getDeviceToken());
    }

    @Test
    public void aWebPageShowsUnderItsTitleAndTheAppCanCloseEveryScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", Globals.DOMAIN + "index.php?r=webInterface/babyback")
                .putExtra(Globals.BundleKey.TITLE, "家长助手");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("家长助手", ((TextView) page.findViewById(R.id.toolBarTitle)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.toolBarRightLayout).getVisibility());
        assertEquals(Globals.DOMAIN + "index.php?r=webInterface/babyback",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Built without extras, the page falls back to the app name as its title.
        WebViewActivity second = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(page.getString(R.string.app_name), ((TextView) second.findViewById(R.id.toolBarTitle)).getText().toString());
        second.findViewById(R.id.toolBarLeftLayout).performClick();
        assertTrue(second.isFinishing());
        // out finishes the first page too, though only the second was closed by its button.
        WjxApp.out();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDeviceServiceReplyIsReadFromItsXmlWrapper() {
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<string xmlns=\"http://tempuri.org/\">{\"state\":100}</string>";
        // Both readers return the JSON text inside the string element; the same reading works for
        // an int element.
        assertEquals("{\"state\":100}", ReadXML.getXMLResult(reply));
        assertEquals("{\"state\":100}", ReadXML.xmlToJson(reply));
        assertEquals("1001", ReadXML.getXMLResult("<int xmlns=\"http://tempuri.org/\">1001</int>"));
    }
}

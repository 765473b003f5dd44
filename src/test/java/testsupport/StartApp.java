package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServers;

/**
 * Starts the app on Robolectric with the stub servers:
 * mvn -q test -Dtest=StartApp -Dstart=ACTIVITY_CLASS [-Dextras=key=value,...]
 * Launches and resumes the activity, prints its name and the visible texts of its screen, then
 * follows the activities it starts (a few steps).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers.start();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), System.getProperty("start"));
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Toast toast = null;
        for (int step = 0; intent != null && step < 5; step++) {
            if (intent.getComponent() == null) {
                System.out.println("== started " + intent);
                return;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 30 && app.peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            System.out.println("== " + type.getName());
            print(activity.getWindow().getDecorView());
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            intent = app.getNextStartedActivity();
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  " + view.getClass().getSimpleName() + " (hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

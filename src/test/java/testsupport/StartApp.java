/*
 * Runs one test that builds the requested activity from system properties and follows up to five
 * activity starts in turn. At each step it prints the screen's visible texts and any new toast.
 * Only the optional sign-in values are written to preferences, through ShareUtil, before the first
 * screen is built. The stub servers are started but not reset here.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.weijiaxiao.util.ShareUtil;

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
 * mvn -q test -Dtest=StartApp -Dstart=ACTIVITY_CLASS [-Dextras=key=value,...] [-Dsignin=MOBILE,PASSWORD[,1]]
 * Launches and resumes the activity, prints its name and the visible texts of its screen, then
 * follows the activities it starts (a few steps). -Dsignin saves a school sign-in (parent, or
 * teacher with 1) as the app's sign-in screen saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers.start();
        // The "start" property is required and names the activity class in the application's
        // package.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), System.getProperty("start"));
        // With no "extras", split gives one empty string, which has no '=' and is skipped.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                // The pair is split at its first '=', so a value may itself contain '='. Every
                // extra is put as a String.
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        String signIn = System.getProperty("signin");
        if (signIn != null) {
            // MOBILE and PASSWORD are required. Without a comma, saved[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] saved = signIn.split(",");
            Context context = RuntimeEnvironment.getApplication();
            ShareUtil.putData2Share(context, "isfirstuse", false);
            ShareUtil.putData2Share(context, "isLogin", true);
            ShareUtil.putData2Share(context, "phone", saved[0]);
            ShareUtil.putData2Share(context, "passWorld", saved[1]);
            // The optional third part must be an integer. When it is absent, 0 is stored.
            ShareUtil.putData2Share(context, "isTeacher", saved.length > 2 ? Integer.parseInt(saved[2]) : 0);
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Remembers the last toast printed, so the same toast is not printed again at a later
        // step.
        Toast toast = null;
        // Stops after five screens, or once a screen starts nothing, when intent becomes null.
        for (int step = 0; intent != null && step < 5; step++) {
            // An intent with no component names no activity class to build, so it is printed and
            // the run ends.
            if (intent.getComponent() == null) {
                System.out.println("== started " + intent);
                return;
            }
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Waits at most 30 rounds of 100 ms, about 3 s, or until the screen starts another
            // activity.
            for (int i = 0; i < 30 && app.peekNextStartedActivity() == null; i++) {
                // idleFor advances the main looper's clock, so delayed posts run, while the sleep
                // gives background threads real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            System.out.println("== " + type.getName());
            print(activity.getWindow().getDecorView());
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Takes the started intent off the queue, which makes it the next step's screen.
            intent = app.getNextStartedActivity();
        }
    }

    /**
     * Walks the view tree depth first. A view that is not shown is skipped along with all its
     * children.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view's text is printed when it has one. Only an empty EditText falls back to its
            // hint.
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

package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Base of the tests that reach the stub servers: starts them once (the JVM's HTTP proxy pointed
 * at them) and puts their state back to the seed before each test.
 */
public abstract class ServerTestBase {

    @Before
    public void startStubServers() throws IOException {
        StubServers.start();
        // Resetting before every test keeps a test's changes to the platform's state, such as a
        // new update version, out of the next test.
        StubServers.reset();
    }

    /**
     * Idles the main looper and sleeps briefly until the condition holds; fails after about 10 s.
     * The app's HTTP calls run on background threads and post their results to the main looper.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Idle before each check so results already posted by background calls are handled
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            try {
                // Gives background threads time to post before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

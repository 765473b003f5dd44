package yh.org.shunqinglib.app;

import android.app.Application;

/**
 * The application base of the student-device screens; the app's own application extends it.
 */
public class ShunQingApp extends Application {
}

package yh.org.shunqinglib.utils;

/**
 * Shared values of the student-device screens.
 */
public class GlobalUtils {

    /** The device platform's address; its interface paths (/interface/...) are appended. */
    public static final String HOME_HOST = "http://terminal.device-platform.example";

    /** Serial of the device the screens show; set before they are opened. */
    public static String DEIVER_SN = "";
}

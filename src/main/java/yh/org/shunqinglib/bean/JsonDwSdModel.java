package yh.org.shunqinglib.bean;

/**
 * The device platform's answer to a location period's change; DwSdModel is one period of timed
 * location: the days (digits 1 to 7, Monday to Sunday), start and end, the interval in minutes.
 */
public class JsonDwSdModel {

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    /** Its days, start and end are those of any period (MdrSdModel); times is the interval. */
    public static class DwSdModel extends JsonMdrSdModel.MdrSdModel {
        /**
         * Named times in the JSON and read through getTime; the interval in minutes.
         */
        private String times;

        public String getTime() {
            return times;
        }
    }
}

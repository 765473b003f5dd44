/*
 * Maps the resultCode of a change reply. MdrSdModel holds one period's id, its week digits, and
 * its start and end hour and minute, all as strings.
 */
package yh.org.shunqinglib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The device platform's answer to a do-not-disturb period's change; MdrSdModel is one period:
 * the days (digits 1 to 7, Monday to Sunday), start and end.
 */
public class JsonMdrSdModel {

    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public static class MdrSdModel implements Serializable {
        private String id;
        /**
         * A string of digits such as "135" means Monday, Wednesday and Friday.
         */
        private String week;
        /**
         * Gson fills the four time fields from the snake_case keys named here; id and week use
         * their field names.
         */
        @SerializedName("start_hour")
        private String startHour;
        @SerializedName("start_minute")
        private String startMinute;
        @SerializedName("end_hour")
        private String endHour;
        @SerializedName("end_minute")
        private String endMinute;

        public String getId() {
            return id;
        }

        public String getWeek() {
            return week;
        }

        public String getStartHour() {
            return startHour;
        }

        public String getStartMinute() {
            return startMinute;
        }

        public String getEndHour() {
            return endHour;
        }

        public String getEndMinute() {
            return endMinute;
        }
    }
}

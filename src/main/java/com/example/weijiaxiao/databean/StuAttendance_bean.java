package com.example.weijiaxiao.databean;

import java.util.List;

/**
 * A student's attendance records of one type, the reply array wrapped as data.
 */
public class StuAttendance_bean {

    /**
     * Gson leaves this null when the reply has no data field, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One record: weekday "1" (Monday) to "7", inout "0"/"3" in and "1"/"4" out, the time as shown.
     */
    public static class DataBean {
        /**
         * These are strings, not numbers, so compare inout and weekday with equals against "0",
         * "1" and so on.
         */
        private String inout;
        private String weekday;
        private String recordtime;
        private String imgurl;

        public String getInout() {
            return inout;
        }

        public String getWeekday() {
            return weekday;
        }

        public String getRecordtime() {
            return recordtime;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}

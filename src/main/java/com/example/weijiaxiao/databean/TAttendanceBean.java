package com.example.weijiaxiao.databean;

import java.util.List;

/**
 * Today's attendance of a teacher's students of one type, the reply array wrapped as data.
 */
public class TAttendanceBean extends BaseBean {

    /**
     * This is null when the reply has no data field. Each entry is a single record, so one student
     * can appear more than once.
     */
    private List<TAttendanceInfo> data;

    public List<TAttendanceInfo> getData() {
        return data;
    }

    /**
     * One student with one record: inout "0" in, "1" out, empty when none; time in epoch seconds.
     */
    public static class TAttendanceInfo {
        private String id;
        private String name;
        /**
         * Epoch seconds as text: parse it and multiply by 1000 for milliseconds. For example,
         * "1500000000" becomes 1500000000000.
         */
        private String time;
        private String inout;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getInout() {
            return inout;
        }
    }
}

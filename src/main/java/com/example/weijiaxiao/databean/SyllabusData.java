package com.example.weijiaxiao.databean;

import java.util.List;

/**
 * The timetable answer wrapped as {"data":[...]}: one entry per lesson of a weekday.
 */
public class SyllabusData extends BaseBean {

    /**
     * This is null when the reply carries no data field.
     */
    private List<SyllabusBean> data;

    public List<SyllabusBean> getData() {
        return data;
    }

    /**
     * lesson, week and course are all text as the reply sends them, so compare them as strings.
     */
    public static class SyllabusBean extends BaseBean {
        private String lesson;
        private String week;
        private String course;

        public String getLesson() {
            return lesson;
        }

        public String getWeek() {
            return week;
        }

        public String getCourse() {
            return course;
        }
    }
}

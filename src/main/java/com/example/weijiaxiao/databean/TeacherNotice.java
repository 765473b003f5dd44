package com.example.weijiaxiao.databean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Notices a teacher has sent, as the notice list (isteacher=1) returns them, wrapped under data.
 */
public class TeacherNotice extends BaseBean {

    private List<TcNoticeBean> data;

    public List<TcNoticeBean> getData() {
        return data;
    }

    /**
     * One sent notice, with the students it went to.
     */
    public static class TcNoticeBean {
        private String title;
        private String content;
        /**
         * class is a Java keyword, so the JSON field class is mapped onto classX.
         */
        @SerializedName("class")
        private String classX;
        private String senduser;
        /**
         * create is kept as the text the reply sends.
         */
        private String create;
        /**
         * thumb and orgimg are separate lists, and either one is null when the reply leaves it
         * out.
         */
        private List<String> thumb;
        private List<String> orgimg;
        /**
         * This is null when the reply carries no studentlist.
         */
        private List<StudentlistBean> studentlist;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getClassX() {
            return classX;
        }

        public String getSenduser() {
            return senduser;
        }

        public String getCreate() {
            return create;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public List<String> getOrgimg() {
            return orgimg;
        }

        public List<StudentlistBean> getStudentlist() {
            return studentlist;
        }

        /**
         * A student the notice went to; flag is 1 once the parents have replied.
         */
        public static class StudentlistBean {
            private String name;
            /**
             * An int; it reads 0 when the reply leaves the field out.
             */
            private int flag;

            public String getName() {
                return name;
            }

            public int getFlag() {
                return flag;
            }
        }
    }
}

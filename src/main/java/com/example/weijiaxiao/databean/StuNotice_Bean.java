/*
 * Serializable wrapper around a list of notice entries. Each StuNotice holds text fields plus a
 * reply flag and two string lists, and Gson's SerializedName maps the JSON key "class" onto
 * classX. Neither class declares a constructor, so every field starts at its Java default until a
 * setter or a mapper fills it.
 */
package com.example.weijiaxiao.databean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StuNotice_Bean extends BaseBean{

    /**
     * Null until it is set or filled; getData hands back the stored list itself.
     */
    private List<StuNotice> data;

    public List<StuNotice> getData() {
        return data;
    }

    public void setData(List<StuNotice> data) {
        this.data = data;
    }

    /**
     * Plain nested class with the implicit no-argument constructor; it implements neither
     * Parcelable nor Serializable, unlike the comment and homework item types.
     */
    public static class StuNotice {
        private String noticeid;
        private String title;
        private String content;
        /**
         * "class" is a Java keyword, so this annotation maps that JSON key onto classX.
         */
        @SerializedName("class")
        private String classX;
        private String school;
        private String senduser;
        private String create;
        /**
         * An int, so it reads 0 rather than null when it has never been set.
         */
        private int flag_reply;
        /**
         * thumb and orgimg are string lists here, whereas StuHomeBean.DataBean stores thumb as a
         * single string.
         */
        private List<String> thumb;
        private List<String> orgimg;

        public String getNoticeid() {
            return noticeid;
        }

        public void setNoticeid(String noticeid) {
            this.noticeid = noticeid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getClassX() {
            return classX;
        }

        public void setClassX(String classX) {
            this.classX = classX;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getSenduser() {
            return senduser;
        }

        public void setSenduser(String senduser) {
            this.senduser = senduser;
        }

        public String getCreate() {
            return create;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public int getFlag_reply() {
            return flag_reply;
        }

        public void setFlag_reply(int flag_reply) {
            this.flag_reply = flag_reply;
        }

        public List<String> getThumb() {
            return thumb;
        }

        public void setThumb(List<String> thumb) {
            this.thumb = thumb;
        }

        public List<String> getOrgimg() {
            return orgimg;
        }

        public void setOrgimg(List<String> orgimg) {
            this.orgimg = orgimg;
        }
    }
}

/*
 * Serializable wrapper around a list of student comment entries, each holding content, class,
 * school, student name, sender and creation text. The nested StuComment entries are Parcelable, so
 * one comment can be handed between components without its wrapper. Gson's SerializedName maps the
 * reserved JSON key "class" onto classX. The only StuComment constructor reads from a Parcel.
 */
package com.example.weijiaxiao.databean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StuComment_bean extends BaseBean{

    /**
     * Null until it is set or filled; getData returns the stored list itself, not a copy.
     */
    private List<StuComment> data;

    public List<StuComment> getData() {
        return data;
    }

    public void setData(List<StuComment> data) {
        this.data = data;
    }

    public static class StuComment implements Parcelable {
        private String content;
        /**
         * "class" is a Java keyword, so this annotation maps that JSON key onto classX; renaming
         * classX keeps the mapping, but changing the annotation value breaks it.
         */
        @SerializedName("class")
        private String classX;
        private String school;
        private String student_name;
        private String senduser;
        private String create;

        /**
         * The read order content, classX, school, student_name, senduser, create must stay
         * identical to writeToParcel, because Parcel values are positional.
         */
        protected StuComment(Parcel in) {
            content = in.readString();
            classX = in.readString();
            school = in.readString();
            student_name = in.readString();
            senduser = in.readString();
            create = in.readString();
        }

        /**
         * Android uses this static field to rebuild StuComment objects from a Parcel and to
         * allocate arrays of them.
         */
        public static final Creator<StuComment> CREATOR = new Creator<StuComment>() {
            @Override
            public StuComment createFromParcel(Parcel in) {
                return new StuComment(in);
            }

            @Override
            public StuComment[] newArray(int size) {
                return new StuComment[size];
            }
        };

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

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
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

        /**
         * Writes the six strings in the same order the Parcel constructor reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(classX);
            dest.writeString(school);
            dest.writeString(student_name);
            dest.writeString(senduser);
            dest.writeString(create);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

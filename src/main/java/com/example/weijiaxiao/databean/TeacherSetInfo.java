package com.example.weijiaxiao.databean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A teacher's details: name, gender ("0" man, "1" woman), school, and each class taught with its
 * course.
 */
public class TeacherSetInfo extends BaseBean {
    private String name;
    private String gender;
    private String schoolname;
    /**
     * This is null when the reply carries no such field; an empty array gives an empty list.
     */
    private List<ClassTeacherCourseBean> class_teacher_course;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public List<ClassTeacherCourseBean> getClass_teacher_course() {
        return class_teacher_course;
    }

    /** A class the teacher teaches: grade, class and course. */
    public static class ClassTeacherCourseBean implements Serializable {
        private String class_grade;
        /**
         * class is a Java keyword, so the JSON field class is mapped onto classX.
         */
        @SerializedName("class")
        private String classX;
        private String course;

        public String getClass_grade() {
            return class_grade;
        }

        public String getClassX() {
            return classX;
        }

        public String getCourse() {
            return course;
        }
    }
}

/*
 * Holds a student's details from a reply. The fields have no setters, and the SerializedName
 * mapping shows that Gson fills them, so they are read only through the getters.
 */
package com.example.weijiaxiao.databean;

import com.google.gson.annotations.SerializedName;

/**
 * A student's details: name, gender ("0" boy, "1" girl), ID card, school, grade and class.
 */
public class StuSetInfo extends BaseBean {
    private String name;
    private String gender;
    private String idcard;
    private String schoolname;
    private String class_grade;
    /**
     * The reply's key is "class", a Java keyword, so it is mapped onto classX.
     */
    @SerializedName("class")
    private String classX;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getClass_grade() {
        return class_grade;
    }

    public String getClassX() {
        return classX;
    }
}

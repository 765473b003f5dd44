/*
 * Serializable pair of a combined name-and-mobile string and an int teacher flag. The constructor
 * sets both values, and each one can be changed afterwards through its setter.
 */
package com.example.weijiaxiao.databean;

public class ContactInfo extends BaseBean{
    private String nameMobile;
    private  int isTeacher;

    public ContactInfo(String nameMobile, int isTeacher) {
        this.nameMobile = nameMobile;
        this.isTeacher = isTeacher;
    }

    public String getNameMobile() {
        return nameMobile;
    }

    public void setNameMobile(String nameMobile) {
        this.nameMobile = nameMobile;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }
}

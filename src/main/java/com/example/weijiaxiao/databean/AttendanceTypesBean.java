/*
 * Holds one day of face-recognition attendance as plain strings: the week, then the name, time and
 * picture address of the entry record and of the exit record. Each field starts null and changes
 * only through its setter, and nothing here checks or converts a value.
 */
package com.example.weijiaxiao.databean;

/**
 * One row of face-recognition records: a day with its entry and exit name, time and photo.
 */
public class AttendanceTypesBean {

    private String week;
    private String intoName;
    private String intoTime;
    /**
     * The picture addresses are kept as given; loading the images is up to whoever shows the row.
     */
    private String intoImgurl;
    private String outName;
    private String outTime;
    private String outImgurl;
    private String type;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getIntoName() {
        return intoName;
    }

    public void setIntoName(String intoName) {
        this.intoName = intoName;
    }

    public String getIntoTime() {
        return intoTime;
    }

    public void setIntoTime(String intoTime) {
        this.intoTime = intoTime;
    }

    public String getIntoImgurl() {
        return intoImgurl;
    }

    public void setIntoImgurl(String intoImgurl) {
        this.intoImgurl = intoImgurl;
    }

    public String getOutName() {
        return outName;
    }

    public void setOutName(String outName) {
        this.outName = outName;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getOutImgurl() {
        return outImgurl;
    }

    public void setOutImgurl(String outImgurl) {
        this.outImgurl = outImgurl;
    }

    public void setType(String type) {
        this.type = type;
    }
}

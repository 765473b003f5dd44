package com.example.weijiaxiao.databean;

/**
 * One day of a student's attendance as the parent sees it: in and out times (one a line) and the
 * last photo of each.
 */
public class StuAttendance {

    private String week;
    private String mType;
    /**
     * One string can hold several times, one per line, so split it on line breaks before reading
     * single times.
     */
    private String inSchool;
    private String outSchool;
    private String inImageUrl;
    private String outImageUrl;

    /**
     * The week is fixed here and has no setter. Every other field stays null until it is set, so a
     * day without records keeps them null.
     */
    public StuAttendance(String week) {
        this.week = week;
    }

    public String getWeek() {
        return week;
    }

    /**
     * The accessors are spelled getmType and setmType, after the field mType; callers must use
     * this spelling.
     */
    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getInSchool() {
        return inSchool;
    }

    public void setInSchool(String inSchool) {
        this.inSchool = inSchool;
    }

    public String getOutSchool() {
        return outSchool;
    }

    public void setOutSchool(String outSchool) {
        this.outSchool = outSchool;
    }

    public String getInImageUrl() {
        return inImageUrl;
    }

    public void setInImageUrl(String inImageUrl) {
        this.inImageUrl = inImageUrl;
    }

    public String getOutImageUrl() {
        return outImageUrl;
    }

    public void setOutImageUrl(String outImageUrl) {
        this.outImageUrl = outImageUrl;
    }
}

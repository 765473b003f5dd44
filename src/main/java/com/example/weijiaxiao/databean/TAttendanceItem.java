package com.example.weijiaxiao.databean;

/**
 * One student of the teacher's attendance list: records of the student merged into in and out
 * times, and whether the student is picked for a batch check-in.
 */
public class TAttendanceItem {

    private String id;
    private String name;
    /**
     * Write-only: there is no getter for this field.
     */
    private String time;
    /**
     * Either time stays null until it is set. A student with only an in record has no out time.
     */
    private String inTime;
    private String outTime;
    /**
     * Starts false, and only setSelect changes it. It is kept on the item so the tick survives
     * view recycling.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

package com.example.weijiaxiao.databean;

/**
 * A contact of the address book with the letter it is sorted and indexed under.
 */
public class SortModel extends BaseBean {

    /**
     * Name, index letter and teacher flag are each set on their own; no setter fills in or changes
     * another field.
     */
    private String name;
    private String sortLetters;
    /**
     * Kept as an int, so callers compare it with a number rather than reading it as a boolean.
     */
    private int isTeacher;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }
}

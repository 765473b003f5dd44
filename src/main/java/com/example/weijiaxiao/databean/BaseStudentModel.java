package com.example.weijiaxiao.databean;

/**
 * The student's name shared by the student models.
 */
public class BaseStudentModel extends BaseBean {

    /**
     * Settable, so a model built in code can carry the name too.
     */
    private String studentName;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}

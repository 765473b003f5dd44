package com.example.weijiaxiao.push;

import com.example.weijiaxiao.databean.StudentBean;

import java.io.Serializable;

/**
 * A message that push delivered while the screen was locked: its time, title and content, the
 * screen a tap opens and, for a parent (isTeacher 0), the child it is about.
 */
public class LockMessage implements Serializable {

    private String time;
    private String title;
    private String content;
    private Class aClass;
    private int isTeacher;
    private StudentBean studentBean;

    /**
     * Travels as a Serializable Intent extra, so every field must stay serializable. studentBean
     * is null for a teacher or when no child matched.
     */
    public LockMessage(String time, String title, String content, Class aClass, int isTeacher, StudentBean studentBean) {
        this.time = time;
        this.title = title;
        this.content = content;
        this.aClass = aClass;
        this.isTeacher = isTeacher;
        this.studentBean = studentBean;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Class getaClass() {
        return aClass;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public StudentBean getStudentBean() {
        return studentBean;
    }
}

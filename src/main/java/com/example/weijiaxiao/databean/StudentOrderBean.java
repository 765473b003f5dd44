/*
 * Parses a teacher's class list into classes, each holding its students with an order flag; to
 * reach a student, go through getClasses and then getStudents of a class.
 */
package com.example.weijiaxiao.databean;

import java.util.ArrayList;
import java.util.List;

/**
 * A teacher's class and whether each student has ordered a device (credits/getStudentList).
 */
public class StudentOrderBean extends BaseBean {

    private int state;
    private String state_msg;
    private List<ClassesBean> classes;

    public int getState() {
        return state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public List<ClassesBean> getClasses() {
        return classes;
    }

    public static class ClassesBean {

        private ArrayList<StudentsBean> students;

        public ArrayList<StudentsBean> getStudents() {
            return students;
        }

        public static class StudentsBean {

            private String name;
            /**
             * The ordered state comes as the reply's integer rather than a boolean, so callers
             * compare it against a number.
             */
            private int isbuy;

            public String getName() {
                return name;
            }

            public int getIsbuy() {
                return isbuy;
            }
        }
    }
}

/*
 * Holds a parent's sign-in reply: the state and its message, the parent's own record, the children
 * and the home banners. The fields have no setters, so the bean is only read after the reply is
 * parsed into it.
 */
package com.example.weijiaxiao.databean;

import java.util.ArrayList;

/**
 * A parent's sign-in reply: the parent, the children and the home banners.
 */
public class ParentsLoginBean extends BaseBean {

    private int state;
    private String state_msg;
    private String Aurora;
    private ParentsBean parents;
    private ArrayList<StudentBean> student;
    private ArrayList<LogoarrBean> logoarr;

    /**
     * A numeric state; nothing in the bean checks it, so a caller tests it before using the other
     * fields.
     */
    public int getState() {
        return state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public String getAurora() {
        return Aurora;
    }

    public ParentsBean getParents() {
        return parents;
    }

    public ArrayList<StudentBean> getStudent() {
        return student;
    }

    public ArrayList<LogoarrBean> getLogoarr() {
        return logoarr;
    }

    public static class ParentsBean extends BaseBean {
        private String id;
        private String name;
        private String mobile;
        private String schoolid;
        private String rctoken;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSchoolid() {
            return schoolid;
        }

        public String getRctoken() {
            return rctoken;
        }
    }
}

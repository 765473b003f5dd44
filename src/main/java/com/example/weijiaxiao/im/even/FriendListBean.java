package com.example.weijiaxiao.im.even;

import java.util.List;

/**
 * The classes of a mobile number's user (WebInterface/Class_ID): state "200" and each class's id
 * and name.
 */
public class FriendListBean {

    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Named after the answer's keys "classid" and "classname", which Gson matches by field
         * name.
         */
        private String classid;
        private String classname;

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }
    }
}

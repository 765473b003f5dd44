package com.example.weijiaxiao.databean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the attendance type list: state "200" and one entry a type of attendance.
 */
public class AttendanceTypeBean extends BaseBean {

    /**
     * Unlike the int state of most replies, this state is a string and is compared as "200".
     */
    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One attendance type; status "0" marks a type that cannot be opened, massage says why.
     */
    public static class DataBean implements Serializable {
        private String type;
        private String typeName;
        private String status;
        /**
         * The field names follow the reply's keys, so massage must keep this spelling.
         */
        private String massage;

        public String getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getStatus() {
            return status;
        }

        public String getMassage() {
            return massage;
        }
    }
}

package com.example.weijiaxiao.databean;

import java.io.Serializable;
import java.util.List;

/**
 * The accounts bound to the signed-in parent's children: the list answers a bare array that the
 * HTTP helper wraps as {"data": [...]}.
 */
public class BindData extends BaseBean {
    /**
     * The "data" key comes from the helper's wrapping, not from the server.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One bound account: its name and its mobile number (the number also names it for removal). */
    public static class DataBean implements Serializable {
        private String name;
        private String mobile;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}

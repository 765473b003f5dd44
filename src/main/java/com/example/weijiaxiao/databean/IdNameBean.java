/*
 * Holds id/name pairs for a picker, each id kept beside the name shown for it.
 */
package com.example.weijiaxiao.databean;

import java.util.List;

/**
 * A list of id/name pairs (classes, courses) to choose from.
 */
public class IdNameBean extends BaseBean {

    private List<IdName> list;

    public IdNameBean(List<IdName> list) {
        // The list is kept as passed, not copied, so later changes to it show here.
        this.list = list;
    }

    public List<IdName> getList() {
        return list;
    }

    public static class IdName {
        private String id;
        private String name;

        public IdName(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

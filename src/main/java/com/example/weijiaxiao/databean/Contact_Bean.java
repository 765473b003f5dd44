package com.example.weijiaxiao.databean;

/**
 * A class the teacher can pick to see its address book.
 */
public class Contact_Bean extends BaseBean {

    private String id;
    private String name;

    /**
     * Both values are fixed at construction and have no setters.
     */
    public Contact_Bean(String id, String name) {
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

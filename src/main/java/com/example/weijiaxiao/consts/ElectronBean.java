package com.example.weijiaxiao.consts;

/**
 * Whether the school's electronic class board is open: state "200" open, "201" not yet.
 */
public class ElectronBean {

    /**
     * The state is text, so it is compared as a string, not as a number.
     */
    private String state;

    public String getState() {
        return state;
    }
}

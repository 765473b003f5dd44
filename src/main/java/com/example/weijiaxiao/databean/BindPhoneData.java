package com.example.weijiaxiao.databean;

/**
 * The family numbers stored on a child's device: the state of the reply and up to four name and
 * number pairs.
 */
public class BindPhoneData extends BaseBean {
    /**
     * state is an int here. Slot n pairs nameN with numberN, and there is no fifth slot.
     */
    private int state;
    private String state_msg;
    private String name1;
    private String number1;
    private String name2;
    private String number2;
    private String name3;
    private String number3;
    private String name4;
    private String number4;

    public int getState() {
        return state;
    }

    public String getState_msg() {
        return state_msg;
    }

    public String getName1() {
        return name1;
    }

    public String getNumber1() {
        return number1;
    }

    public String getName2() {
        return name2;
    }

    public String getNumber2() {
        return number2;
    }

    public String getName3() {
        return name3;
    }

    public String getNumber3() {
        return number3;
    }

    public String getName4() {
        return name4;
    }

    public String getNumber4() {
        return number4;
    }
}

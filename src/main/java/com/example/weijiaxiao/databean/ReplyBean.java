package com.example.weijiaxiao.databean;

/**
 * Answer of the notice reply: state 200 when the reply is stored.
 */
public class ReplyBean extends BaseBean {

    /**
     * An int, unlike the string states of ElectronBean and AttendanceTypeBean.
     */
    private int state;

    public int getState() {
        return state;
    }
}

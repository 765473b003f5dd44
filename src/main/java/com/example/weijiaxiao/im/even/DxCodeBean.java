package com.example.weijiaxiao.im.even;

/**
 * The reply to a request for an SMS code: whether it was sent, and the code.
 */
public class DxCodeBean {

    private boolean success;
    /**
     * Reads 0 when the reply has no code.
     */
    private int code;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }
}

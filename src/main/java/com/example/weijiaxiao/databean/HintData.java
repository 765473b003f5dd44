/*
 * Bundles an int id, a message and an AlertDialog, and defines equality and hashing on the message
 * alone.
 */
package com.example.weijiaxiao.databean;

import android.support.v7.app.AlertDialog;

/**
 * 描述:一个dialog与界面的关联
 */

public class HintData {

    private int id;
    private String msg;
    private AlertDialog alertDialog;

    public HintData(int id, String msg, AlertDialog alertDialog) {
        this.id = id;
        this.msg = msg;
        this.alertDialog = alertDialog;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    /**
     * Compares only msg and ignores id and alertDialog, so two entries with the same text but
     * different dialogs are equal and a hash set keeps just one of them. Two null messages also
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HintData hintData = (HintData) o;

        return msg != null ? msg.equals(hintData.msg) : hintData.msg == null;
    }

    /**
     * Consistent with equals: it hashes only msg and returns 0 when msg is null.
     */
    @Override
    public int hashCode() {
        return msg != null ? msg.hashCode() : 0;
    }
}

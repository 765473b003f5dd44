/*
 * Parses a JSON status text into two strings.
 */
package com.example.weijiaxiao.ui.payui;

import org.json.JSONObject;

/**
 * A payment's outcome as the pay model reports it: {"resultStatus": ..., "result": ...}.
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";

    public PayResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            resultStatus = object.optString("resultStatus");
            result = object.optString("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

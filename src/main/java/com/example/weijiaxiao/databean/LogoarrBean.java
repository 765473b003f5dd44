package com.example.weijiaxiao.databean;

import java.io.Serializable;

/**
 * A home banner from the sign-in reply: its picture and the page it opens.
 */
public class LogoarrBean implements Serializable {

    /**
     * The field names follow the reply's keys.
     */
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}

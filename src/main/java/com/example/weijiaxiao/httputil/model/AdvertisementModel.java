package com.example.weijiaxiao.httputil.model;

/**
 * An advertisement: its picture and the page it opens.
 */
public class AdvertisementModel {

    /**
     * Both fields are kept exactly as given; this class neither checks nor loads them.
     */
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

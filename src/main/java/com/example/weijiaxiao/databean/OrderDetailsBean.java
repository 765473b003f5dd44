/*
 * Holds the reply describing one order's package: its state, name, texts, thumbnail, price and
 * unit name, and the free packages that come with it. The fields have no setters, so they are only
 * read here.
 */
package com.example.weijiaxiao.databean;

import java.util.List;

/**
 * One order's package (pay/payDetail); the price is in fen.
 */
public class OrderDetailsBean extends BaseBean {

    private int state;
    private String name;
    private String content;
    private String desc;
    private String thumb;
    /**
     * In fen: a value of 1990 stands for 19.90 yuan; converting it for display is left to the
     * caller.
     */
    private int price;
    private String unitname;
    private List<SubBean> sub;

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumb() {
        return thumb;
    }

    public int getPrice() {
        return price;
    }

    public String getUnitname() {
        return unitname;
    }

    public List<SubBean> getSub() {
        return sub;
    }

    /**
     * A package given free with the ordered one.
     */
    public static class SubBean {

        private String name;
        private String thumb;

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }
    }
}

package com.example.weijiaxiao.im.even;

import com.example.weijiaxiao.util.CharacterParser;

import java.util.List;

/**
 * The members of a class (WebInterface/Class_member): state "200" and each member's mobile, which
 * is the member's chat user name, and name.
 */
public class FriendBean {

    /**
     * Fields keep the answer's key names because Gson fills them by field name. Renaming one
     * leaves it null.
     */
    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String mobile;
        private String name;

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        /** The upper-case first letter of the name's pinyin, "#" when it is not a letter. */
        public String getLetter() {
            // A null name is parsed as empty text instead of being passed on.
            String pinyin = CharacterParser.getInstance().getSelling(name == null ? "" : name);
            String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            // Only ASCII A to Z counts as a letter. Anything else the pinyin starts with gives
            // "#".
            return letter.matches("[A-Z]") ? letter : "#";
        }
    }
}

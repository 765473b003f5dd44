package com.example.weijiaxiao.util;

/**
 * Server addresses and the keys screens pass to each other.
 */
public class Globals {

    /** The school server: every webInterface request goes here. */
    public static final String DOMAIN = "http://app1.school-portal.example/";
    /** The central server: version check and the mobile number's server list. */
    public static final String Main_DOMAIN = DOMAIN;
    /** The attendance server (its pictures are read from the same host). */
    public static final String ATTENDANCETYPE = "http://app1.campus-app.example/";
    /** The feature introduction page, shown for a child with no device. */
    public static final String GONGNENGJIESHAO = DOMAIN + "index.php?r=webInterface/introduce";
    /** Appended to a number to make it text. */
    public static final String NULLEDD = "";

    /**
     * Extra names shared by the sending and receiving screens; both sides must use the same
     * string.
     */
    public static class IntentKey {
        public static final String ID = "id";
        public static final String HOMEWORK = "homework";
        public static final String GROUPFRIENDS = "groupfriends";
    }

    public static class BundleKey {
        /**
         * WebViewActivity reads its title under this key.
         */
        public static final String TITLE = "title";
    }
}

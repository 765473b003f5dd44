/*
 * Holds the app's two custom permission name strings, used for JPush messages and MiPush
 * receiving.
 */
package com.example.weijiaxiao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.example.weijiaxiao.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.example.weijiaxiao.permission.MIPUSH_RECEIVE";
    }
}

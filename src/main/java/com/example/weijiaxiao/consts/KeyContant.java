/*
 * Holds one public string key constant, SCHOOLID, for the school id.
 */
package com.example.weijiaxiao.consts;

public class KeyContant {
//    学校id
    public static final String SCHOOLID = "schoolID";
}

package com.example.weijiaxiao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.weijiaxiao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "weijiaxiao";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "2.7.76";
}

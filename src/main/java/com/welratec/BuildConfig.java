package com.welratec;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welratec";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.3.0";
  public static final boolean LOG_DEBUG = false;
}

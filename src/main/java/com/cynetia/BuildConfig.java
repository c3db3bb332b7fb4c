package com.cynetia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynetia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Yingyongbao";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "3.5.9";
  public static final boolean LOG_ENABLED = false;
}

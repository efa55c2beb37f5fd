package com.fenmera.lifes.gcw;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenmera.lifes.gcw";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2110091;
  public static final String VERSION_NAME = "21.10.09.1";
}

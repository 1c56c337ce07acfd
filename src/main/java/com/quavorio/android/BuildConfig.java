package com.quavorio.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavorio.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10103;
  public static final String VERSION_NAME = "1.1.03";
  public static final boolean isForeign = false;
  public static final boolean isLog = false;
}

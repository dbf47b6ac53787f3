package com.zaltaza.jwsus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zaltaza.jwsus";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "15.1.600";
  public static final int VERSION_CODE = 158;
}

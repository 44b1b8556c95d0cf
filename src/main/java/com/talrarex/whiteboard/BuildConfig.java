package com.talrarex.whiteboard;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final boolean SHOWING_SELECT = Boolean.parseBoolean("true");
  public static final boolean USE_FB = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.talrarex.whiteboard";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.1";
  public static final int Platform = 1;
  public static final String customer = "GEN";
  public static final int TouchPoint = 10;
  public static final String Git = "f4f58ed.";
  public static final String release = "D";
  public static final String board = "V600.";
  public static final String releaseTime = "180706.";
}

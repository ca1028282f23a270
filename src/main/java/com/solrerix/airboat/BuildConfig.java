package com.solrerix.airboat;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  // Field from default config.
  public static final String APPLICATION_ID = "com.solrerix.airboat";
  // Field from default config.
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 641;
  // Field from default config.
  public static final String VERSION_NAME = "6.0.41";
}

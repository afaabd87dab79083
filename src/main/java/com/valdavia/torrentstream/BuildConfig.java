package com.valdavia.torrentstream;

/** Written by hand in the shape the Android build generates; values match AndroidManifest.xml. */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.valdavia.torrentstream";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}

/*
 * Build-time constants for the Google auth module: a release build with debugging off.
 */
package com.pridalio.android.gamebase.auth.google.buildinfo;

public final class GoogleBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pridalio.android.gamebase.auth.google";
  public static final String BUILD_TYPE = "release";
}

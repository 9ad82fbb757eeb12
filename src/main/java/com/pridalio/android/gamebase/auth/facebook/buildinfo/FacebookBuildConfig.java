/*
 * Build-time constants for the Facebook auth module: a release build with debugging off.
 */
package com.pridalio.android.gamebase.auth.facebook.buildinfo;

public final class FacebookBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pridalio.android.gamebase.auth.facebook";
  public static final String BUILD_TYPE = "release";
}

/*
 * Build-time constants for the core Gamebase module: a release build with debugging off.
 */
package com.pridalio.android.gamebase.buildinfo;

public final class GamebaseBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pridalio.android.gamebase";
  public static final String BUILD_TYPE = "release";
}

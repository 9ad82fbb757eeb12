package com.callatra.kingdom.resources;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.callatra.kingdom.resources";
  
  public static final String BUILD_TYPE = "Real";
  public static final String FLAVOR = "Google";
}

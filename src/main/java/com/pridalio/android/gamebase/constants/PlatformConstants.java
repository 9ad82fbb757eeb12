/*
 * Holds shared string constants: two type values, temporary and permanent, and three platform
 * names.
 */
package com.pridalio.android.gamebase.constants;

/**
 * 플랫폼 종류를 명시한다
 */
public class PlatformConstants {
    public static final String TEMPORARY_TYPE = "TEMPORARY";
    public static final String PERMANENT_TYPE = "PERMANENT";

    public static final String ANDROID_PLATFORM = "Android";
    public static final String AOS_PLATFORM = "AOS";
    public static final String NATIVE_PLATFORM = "NATIVE";
}

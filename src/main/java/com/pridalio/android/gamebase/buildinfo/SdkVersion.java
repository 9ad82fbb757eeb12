/*
 * Holds the SDK version name as a compile-time constant string.
 */
package com.pridalio.android.gamebase.buildinfo;

public class SdkVersion {
    public final static String VERSION_NAME = "2.81.0";
}

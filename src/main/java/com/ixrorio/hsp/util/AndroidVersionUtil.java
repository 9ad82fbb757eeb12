/*
 * Compares the running device's API level with Honeycomb and Ice Cream Sandwich; each check is
 * true on that release and on every later one.
 */
package com.ixrorio.hsp.util;

import android.os.Build;

/**
 * The Android version of the device.
 */
public final class AndroidVersionUtil {

	private AndroidVersionUtil() {
	}

	public static boolean isHoneyCombAndAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isICSAndAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}

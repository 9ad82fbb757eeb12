/*
 * Returns true for null and for a zero-length string alike, so callers need only one check.
 */
package com.pridalio.android.analytics.common.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}

package com.pridalio.android.paycologin.util;

/**
 * Blank checks: a blank string is null, empty, or only whitespace.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isWhitespace does not count the no-break space, so a string made only of
            // those is not blank.
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }
}

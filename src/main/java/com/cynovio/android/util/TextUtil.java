package com.cynovio.android.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * String helpers.
 */
public final class TextUtil {
    private TextUtil() {
    }

    /**
     * Returns whether the text is null or has no characters.
     *
     * @param str the text to check
     * @return true if null or empty
     */
    public static boolean isEmpty(@Nullable CharSequence str) {
        // Whitespace counts as text, so " " is not empty.
        return str == null || str.length() == 0;
    }

    /**
     * Returns the string, or "" when it is null.
     *
     * @param str the string
     * @return the string, never null
     */
    @NonNull
    public static String emptyStringIfNull(@Nullable String str) {
        return str == null ? "" : str;
    }
}

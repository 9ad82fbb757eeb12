package com.cynovio.android.util;

/**
 * Joins the two halves in which the SDK keeps its service addresses.
 * <p>
 * The addresses stay hidden in this build: the halves are not decoded, only joined as they stand.
 * The address each client uses comes from the setting read where it picks its address (a system
 * property, which the stand-in server of the tests and the start points at this machine); these
 * joined values are only the defaults behind those settings.
 */
public final class StringMerger {
    private StringMerger() {
    }

    /**
     * Returns the two halves joined as they stand.
     *
     * @param first  the first half
     * @param second the second half
     * @return first followed by second
     */
    public static String mergeStrings(String first, String second) {
        // No separator: "ab" and "cd" give "abcd", and a null half becomes the text "null".
        return first + second;
    }
}

package com.cynovio.android.util;

import androidx.annotation.Nullable;

/**
 * Object helpers.
 */
public final class ObjectUtil {
    private ObjectUtil() {
    }

    /**
     * Returns whether the two objects are equal; two nulls are equal.
     *
     * @param lhs left-hand side
     * @param rhs right-hand side
     * @return true if equal
     */
    public static boolean equals(@Nullable Object lhs, @Nullable Object rhs) {
        // && binds tighter than ||. Same reference, including two nulls, gives true; otherwise a
        // non-null lhs decides through equals.
        return lhs == rhs || lhs != null && lhs.equals(rhs);
    }
}

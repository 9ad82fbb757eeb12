package com.pridalio.android.util;

import android.support.annotation.Nullable;

/**
 * Object Util 클래스
 */
public class ObjectUtil {
    /**
     * 두 객체를 비교하여 둘이 동일하면 true를 반환한다. 이때 두 객체가 둘 다 null일 경우에도
     * 동일한 것으로 간주한다.
     * <p>
     *     활용예시)
     *     <ul>
     *         <li>ObjectUtil.equals(null, null) -> true</li>
     *         <li>ObjectUtil.equals(null, "abc") -> false</li>
     *         <li>ObjectUtil.equals("abc", null) -> false</li>
     *         <li>ObjectUtil.equals("abc", "def") -> false</li>
     *         <li>ObjectUtil.equals("abc", "abc") -> true</li>
     *     </ul>
     * </p>
     * @param lhs left-hand side
     * @param rhs right-hand side
     * @return 두 객체가 동일할 경우 true, 아닐 경우 false 반환
     */
    public static boolean equals(@Nullable Object lhs, @Nullable Object rhs) {
        // Reference equality covers both-null and same-instance. Otherwise a null lhs gives false
        // without calling equals, and a non-null lhs decides through its own equals.
        return lhs == rhs || lhs != null && lhs.equals(rhs);
    }
}

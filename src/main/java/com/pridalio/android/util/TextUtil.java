package com.pridalio.android.util;

import android.support.annotation.Nullable;

/**
 * String Util 클래스입니다.
 */
public class TextUtil {
    /**
     * 문자열이 비어있는지 반환한다. 여기서 빈 문자열 이란 null이거나 문자열의 길이가 0인 경우를 뜻한다.
     *
     * @param str 검사하고자 하는 문자열
     * @return {@code str}이 빈 문자열인 경우 true, 그렇지 않은 경우 false를 반환
     */
    public static boolean isEmpty(@Nullable String str) {
        // Whitespace such as " " counts as non-empty; only null and "" return true.
        return str == null || str.isEmpty();
    }
}

package com.pridalio.android.util;

import android.os.Looper;
import android.support.annotation.Nullable;

/**
 * 기본 값들을 검증하기 위한 유틸리티 클래스.
 */
public final class Validate {
    private Validate() {
        // intentionally empty
    }

    /**
     * 주어진 객체가 {@code null}인지 검사한다.
     *
     * @param reference 검사할 객체
     * @param errorMessage 객체가 {@code null}일 경우 널포인트 예외에 사용될 메시지 객체
     */
    public static void notNull(@Nullable Object reference, @Nullable Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null errorMessage into the text "null" instead of failing.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
    }

    /**
     * 문자열이 {@code null} 이거나 비어있는지 검사한다.
     *
     * @param str 검사할 문자열
     * @param errorMessage 문자열이 {@code null}이거나 비어있을 경우 IllegalArgumentException에 사용될 메시지 객체
     */
    public static void notNullOrEmpty(@Nullable String str, @Nullable Object errorMessage) {
        // Null fails here with IllegalArgumentException, not NullPointerException as in notNull.
        if (str == null || str.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * 현재 스레드가 메인(UI) 스레드인지 검사한다.
     *
     * @param errorMessage 메인 스레드가 아닐 경우 예외에 사용될 메시지 객체
     */
    public static void runningOnUiThread(@Nullable Object errorMessage) {
        Looper mainLooper = Looper.getMainLooper();
        // Same test as UiThreadHelper.isOnUiThread, so threads without a looper fail this check.
        if (!mainLooper.equals(Looper.myLooper())) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * 현재 스레드가 메인(UI) 스레드가 아닌지 검사한다.
     *
     * @param errorMessage 메인 스레드 일 경우 예외에 사용될 메시지 객체
     */
    public static void runningOnWorkerThread(@Nullable Object errorMessage) {
        Looper mainLooper = Looper.getMainLooper();
        // Threads without a looper pass this check, since their Looper.myLooper() is null.
        if (mainLooper.equals(Looper.myLooper())) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}

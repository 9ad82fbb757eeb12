package com.pridalio.android.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * UI 스레드에 대한 유틸리티 클래스입니다.
 */
public class UiThreadHelper {

    /**
     * 현재 스레드가 UI 스레드인지를 나타냅니다.
     *
     * @return UI 스레드인 경우 true, 아닌 경우 false
     */
    public static boolean isOnUiThread() {
        Looper mainLooper = Looper.getMainLooper();
        // Looper.myLooper() is null on threads without a looper; that compares unequal, so such
        // threads count as non-UI.
        return mainLooper.equals(Looper.myLooper());
    }

    /**
     * UI 스레드에서 실행하지 않을 경우 예외를 발생합니다.
     */
    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            throw new IllegalStateException("Expected to run on UI thread!");
        }
    }

    /**
     * UI 스레드에서 실행할 경우 예외를 발생합니다.
     */
    public static void assertNotOnUiThread() {
        if (isOnUiThread()) {
            throw new IllegalStateException("Expected not to run on UI thread!");
        }
    }

    /**
     * {@code Runnable}에 지정된 코드를 UI 스레드에서 실행합니다.
     *
     * @param runnable 수행할 코드
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        // On the UI thread the runnable finishes before this method returns; elsewhere it is
        // queued and this returns at once.
        if (!isOnUiThread()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}

package com.pridalio.android.analytics;

import android.content.Intent;

/**
 * Game Analytics' settings for push: the intent that a push notification opens (the app's launch
 * intent when none is set).
 */
public final class GameAnalytics {
    /**
     * Volatile so that an intent set on one thread is seen by readers on any other thread; null
     * until set.
     */
    private static volatile Intent pushIntent;

    private GameAnalytics() {
    }

    public static Intent getPushIntent() {
        return pushIntent;
    }

    public static void setPushIntent(Intent intent) {
        pushIntent = intent;
    }
}

/*
 * Tracks whether the app is in the foreground by counting activities that have started but not yet
 * stopped. The initialize method hooks the Application's lifecycle callbacks. The 0 to 1 change
 * tells the listener the app came to the foreground, and the 1 to 0 change tells it the app went
 * to the background. One class lock guards the count and the listener; the listener is called
 * after that lock is released.
 */
package com.pridalio.android.gamebase.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities: the first start brings the app to the foreground and the
 * last stop sends it to the background.
 */
public final class ActivityCounter {
    /** Hears the app come to the foreground and go to the background. */
    public interface AppStateCallback {
        void onEnterForeground();

        void onEnterBackground();
    }

    /**
     * Remembers the hooked Application so that calling initialize again with it adds no second set
     * of callbacks, which would count each start twice.
     */
    private static Application registered;
    private static int started;
    private static AppStateCallback listener;

    private ActivityCounter() {
    }

    public static synchronized void initialize(Application application) {
        // This is an identity check. A different Application object registers another set of
        // callbacks, and both sets update the same shared count.
        if (registered == application) {
            return;
        }
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                AppStateCallback current;
                synchronized (ActivityCounter.class) {
                    started++;
                    // Only the first start picks the listener. A second activity starting (count 1
                    // to 2) reports nothing. The listener is called outside the lock, so its code
                    // never runs while the lock is held.
                    current = started == 1 ? listener : null;
                }
                if (current != null) {
                    current.onEnterForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppStateCallback current;
                synchronized (ActivityCounter.class) {
                    // Clamped at zero. If initialize runs while one activity is already started,
                    // that start was never counted; its stop leaves the count at 0 instead of -1
                    // and still reports background.
                    started = Math.max(0, started - 1);
                    current = started == 0 ? listener : null;
                }
                if (current != null) {
                    current.onEnterBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized void setListener(AppStateCallback callback) {
        listener = callback;
    }

    /**
     * Before any activity starts, including before initialize, the count is 0, so the app reads as
     * in the background.
     */
    public static synchronized boolean isInBackground() {
        return started == 0;
    }
}

/*
 * Counts the application's activities through one platform callback that startTracking registers
 * once. Creations and starts raise two counters, and destroys and stops lower them. Each event is
 * then forwarded to the callbacks registered here. The counters and the callback list share the
 * class monitor, and forwarding runs on a copy of the list, outside the lock.
 */
package com.cynovio.android.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the application's activities: how many were created, whether one is in the foreground,
 * and hands each event on to the registered callbacks.
 */
public final class ActivityLifecycleTracker {
    /**
     * Guarded by the class monitor. Dispatch never iterates this list directly, only copies from
     * snapshot.
     */
    private static final List<ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
    /**
     * Set on the first startTracking and never cleared, so the platform callback is registered at
     * most once.
     */
    private static boolean tracking;
    /**
     * Activities created and not yet destroyed, as seen since tracking began.
     */
    private static int createdActivityCount;
    /**
     * Activities started and not yet stopped; above zero means foreground.
     */
    private static int startedActivityCount;

    private ActivityLifecycleTracker() {
    }

    /**
     * The activity events handed on by the tracker.
     */
    public interface ActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
    }

    /**
     * Starts following the application's activities; later calls do nothing.
     *
     * @param application the application
     */
    public static synchronized void startTracking(@NonNull Application application) {
        if (tracking) {
            return;
        }
        tracking = true;
        // Counts change before the callbacks run, so a callback reading isForeground during
        // onActivityStarted already sees true.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // The counter changes take the same class lock as the static synchronized getters,
                // so reads and updates do not interleave.
                synchronized (ActivityLifecycleTracker.class) {
                    createdActivityCount++;
                }
                // A fresh copy is taken for each event, so a callback may register or unregister
                // callbacks during dispatch without disturbing this loop.
                for (ActivityLifecycleCallbacks callback : snapshot()) {
                    callback.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                synchronized (ActivityLifecycleTracker.class) {
                    startedActivityCount++;
                }
                for (ActivityLifecycleCallbacks callback : snapshot()) {
                    callback.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                for (ActivityLifecycleCallbacks callback : snapshot()) {
                    callback.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                for (ActivityLifecycleCallbacks callback : snapshot()) {
                    callback.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                synchronized (ActivityLifecycleTracker.class) {
                    // The count is clamped at zero for activities started before tracking began:
                    // with the count at 0, their stop would give -1, but Math.max keeps it at 0.
                    startedActivityCount = Math.max(0, startedActivityCount - 1);
                }
                for (ActivityLifecycleCallbacks callback : snapshot()) {
                    callback.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                for (ActivityLifecycleCallbacks callback : snapshot()) {
                    callback.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                synchronized (ActivityLifecycleTracker.class) {
                    // Clamped the same way, for activities created before startTracking.
                    createdActivityCount = Math.max(0, createdActivityCount - 1);
                }
                for (ActivityLifecycleCallbacks callback : snapshot()) {
                    callback.onActivityDestroyed(activity);
                }
            }
        });
    }

    private static synchronized List<ActivityLifecycleCallbacks> snapshot() {
        // The copy is made under the lock; callers then iterate it without the lock, so callbacks
        // run unlocked.
        return new ArrayList<>(callbacks);
    }

    /**
     * Returns how many of the application's activities exist now (created and not yet destroyed)
     * since tracking started.
     *
     * @return the activity count
     */
    public static synchronized int getCreatedActivityCount() {
        return createdActivityCount;
    }

    /**
     * Returns whether one of the application's activities is started.
     *
     * @return true when the application is in the foreground
     */
    public static synchronized boolean isForeground() {
        // For example, after start, start, stop the count is 1, so the application is in the
        // foreground.
        return startedActivityCount > 0;
    }

    public static synchronized void registerActivityLifecycleCallbacks(@NonNull ActivityLifecycleCallbacks callback) {
        // A list allows duplicates, so a callback registered twice receives each event twice.
        callbacks.add(callback);
    }

    public static synchronized void unregisterActivityLifecycleCallbacks(@NonNull ActivityLifecycleCallbacks callback) {
        // Removes one occurrence of the callback; nothing happens if it is absent.
        callbacks.remove(callback);
    }
}

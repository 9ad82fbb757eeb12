/*
 * Spreads the app's foreground and background changes to any number of registered callbacks.
 * initialize adds one dispatcher to LifecycleTracker. When the tracker reports a change, the
 * dispatcher calls onEnterForeground or onEnterBackground on every callback in the set. Queries of
 * the current state read ActivityCounter's count directly.
 */
package com.pridalio.android.gamebase.errorcheck;

import com.pridalio.android.gamebase.buildinfo.LifecycleTracker;
import com.pridalio.android.gamebase.common.ActivityCounter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's foreground state, and the callbacks that wait for it to change.
 */
public final class AppStateContract {
    /**
     * Hears the app's state: the tracker calls onEnterForeground and onEnterBackground, which
     * hand on to onForeground and onBackground unless overridden.
     */
    public interface AppStateCallback extends ActivityCounter.AppStateCallback {
        /**
         * Unless overridden, each enter callback hands on to its plain counterpart, so most
         * callers implement only onForeground or onBackground.
         */
        @Override
        default void onEnterForeground() {
            onForeground();
        }

        @Override
        default void onEnterBackground() {
            onBackground();
        }

        default void onForeground() {
        }

        default void onBackground() {
        }

        default void onCancel() {
        }
    }

    /**
     * This is a copy-on-write set. A callback can remove itself while the dispatcher is looping
     * without breaking the loop, and adding the same callback twice keeps one entry.
     */
    private static final Set<AppStateCallback> callbacks = new CopyOnWriteArraySet<>();
    /**
     * The dispatcher overrides only onForeground and onBackground. Its inherited enter defaults
     * route the tracker's calls into these loops.
     */
    private static final AppStateCallback dispatcher = new AppStateCallback() {
        @Override
        public void onForeground() {
            for (AppStateCallback callback : callbacks) {
                callback.onEnterForeground();
            }
        }

        @Override
        public void onBackground() {
            for (AppStateCallback callback : callbacks) {
                callback.onEnterBackground();
            }
        }
    };

    private AppStateContract() {
    }

    public static void initialize() {
        // Until this runs, callbacks are stored but never called.
        LifecycleTracker.instance.addListener(dispatcher);
    }

    public static boolean isInBackground() {
        return ActivityCounter.isInBackground();
    }

    public static boolean isForeground() {
        return !isInBackground();
    }

    public static void addCallback(AppStateCallback callback) {
        callbacks.add(callback);
    }

    public static void removeCallback(AppStateCallback callback) {
        callbacks.remove(callback);
    }
}

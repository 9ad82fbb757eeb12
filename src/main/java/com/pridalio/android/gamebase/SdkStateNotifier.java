/*
 * Holds the SDK debug flag in an AtomicBoolean. Each set is mirrored into GamebaseSystemInfo's
 * debug mode and pushed to every registered StatusCallback, such as the log policy controller's
 * onResult.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.callback2.StatusCallback;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching2.BaseService;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SdkStateNotifier  extends BaseService {
    public static final boolean DEFAULT_ENABLED = false;

    private final    AtomicBoolean       enabled       = new AtomicBoolean();
    private final Set<StatusCallback> listeners   = new CopyOnWriteArraySet<>();

    public SdkStateNotifier() {
        // Runs when no listeners exist yet, so it only sets the flag and system debug mode to
        // false.
        this.setEnabled(DEFAULT_ENABLED);
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        GamebaseSystemInfo.getInstance().setDebugMode(enabled);
        notifyListeners(enabled);
    }

    public void addListener(StatusCallback callback) {
        if (callback == null) {
            return;
        }

        listeners.add(callback);
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void removeListener(StatusCallback callback) {
        if (callback == null) {
            return;
        }

        listeners.remove(callback);
    }

    public void clearListeners() {
        listeners.clear();
    }
    public void notifyListeners(boolean enabled) {
        // Callbacks are called on the caller's thread with no try, so an exception stops later
        // callbacks and reaches the setEnabled caller.
        for (StatusCallback callback : listeners) { callback.onResult(enabled); }
    }

    /**
     * Launching info updates are ignored; the flag changes only through setEnabled.
     */
    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo info) {}
}

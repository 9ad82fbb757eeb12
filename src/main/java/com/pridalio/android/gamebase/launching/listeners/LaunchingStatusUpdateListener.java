package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launchinglisteners.LaunchingListener;

/**
 * A listener for launching status updates.
 */
public interface LaunchingStatusUpdateListener extends LaunchingListener {
    /**
     * Called when the launching status is updated.
     *
     * @param status representing launching status
     */
    void onUpdate(LaunchingStatus status);
}

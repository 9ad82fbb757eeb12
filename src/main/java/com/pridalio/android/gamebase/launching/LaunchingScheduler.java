/*
 * Checks the launching status on a repeating timer run by a Handler on the main looper.
 * startSchedule sets the running flag and queues the first check one interval ahead. Each check
 * sends a request and queues the next check. stopSchedule clears the flag and removes any queued
 * check. The listener sees only statuses that arrive without an error while the schedule is
 * running.
 */
package com.pridalio.android.gamebase.launching;

import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launchingcore.LaunchingClient;

/**
 * Asks the launching server for the status every check interval, from startSchedule until
 * stopSchedule, and tells the listener each status that comes back.
 */
public class LaunchingScheduler {
    private static final String TAG = "LaunchingScheduler";

    private final LaunchingClient client;
    private final long checkInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LaunchingStatusUpdateListener listener;
    /**
     * Checked both before each request and when its answer arrives, so an answer to a request sent
     * before stopSchedule is dropped.
     */
    private boolean running;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            client.requestLaunchingStatus((status, exception) -> {
                if (exception == null && status != null && running && listener != null) {
                    listener.onUpdate(status);
                }
            });
            // The next check is queued when the request is sent, not when it is answered. With a
            // 60000 ms interval, requests go out at 60 s, 120 s and so on, even while an earlier
            // one is still unanswered.
            handler.postDelayed(this, checkInterval);
        }
    };

    public LaunchingScheduler(LaunchingClient client, long checkInterval) {
        this.client = client;
        this.checkInterval = checkInterval;
    }

    public void setListener(LaunchingStatusUpdateListener listener) {
        this.listener = listener;
    }

    /** Restarts the interval: the first check comes one interval from now. */
    public void startSchedule() {
        Logger.d(TAG, "startSchedule(" + checkInterval + "ms)");
        // Removing the pending check first keeps a repeated startSchedule from running two chains
        // of checks at once.
        handler.removeCallbacks(check);
        running = true;
        handler.postDelayed(check, checkInterval);
    }

    public void stopSchedule() {
        Logger.d(TAG, "stopSchedule()");
        running = false;
        handler.removeCallbacks(check);
    }
}

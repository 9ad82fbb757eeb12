/*
 * Keeps a cached LaunchingInfo fresh by combining one-off fetches through LaunchingClient with
 * periodic status checks from a LaunchingScheduler. start loads the full info if none is cached,
 * otherwise it checks the status, and it starts the scheduler once that first result arrives. Once
 * info is cached, each status result refreshes the cache timestamp. When a result's code differs
 * from the cached status code, it triggers a full refetch, and the status listener is told only
 * after that refetch. Successful full fetches replace the cache and notify the info listener.
 */
package com.pridalio.android.gamebase.launchingcore;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.LaunchingScheduler;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launchinglisteners.LaunchingInfoUpdateListener;

public class LaunchingManager implements LaunchingStatusUpdateListener {

    private static final String TAG = "LaunchingManager";

    private final LaunchingClient client;

    private final LaunchingStatusUpdateListener listener;
    private final LaunchingInfoUpdateListener infoListener;
    private final LaunchingScheduler scheduler;

    /**
     * Longest time in milliseconds the cached info may age before isExpired reports true.
     */
    private final long cacheTimeout;

    /**
     * Time in milliseconds of the last full fetch or status check, or 0 after invalidate.
     */
    private long lastUpdated;

    /**
     * Result of the last successful full fetch. While it is null, isExpired returns true and
     * scheduler results are ignored.
     */
    private LaunchingInfo launchingInfo;


    /**
     * The scheduler is built around the same client whose parameters setParams changes, and this
     * manager registers itself to receive its status updates through onUpdate.
     */
    public LaunchingManager(long checkInterval, long cacheTimeout, LaunchingStatusUpdateListener listener, LaunchingInfoUpdateListener infoListener) {

        client = new LaunchingClient();
        scheduler = new LaunchingScheduler(client, checkInterval);
        scheduler.setListener(this);

        this.cacheTimeout = cacheTimeout;
        this.listener = listener;
        this.infoListener = infoListener;
    }


    public void stop() {
        Logger.d(TAG, "stop()");

        scheduler.stopSchedule();
    }


    public LaunchingInfo getLaunchingInfo() {
        return launchingInfo;
    }

    /**
     * Example: with cacheTimeout 60000 and info fetched at time T, the cache is still fresh at
     * T+60000 and expired at T+60001, because the comparison is strictly greater.
     */
    public boolean isExpired() {
        if (launchingInfo == null)
            return true;

        long elapsedTime = System.currentTimeMillis() - lastUpdated;
        return elapsedTime > cacheTimeout;
    }

    /**
     * Sets the timestamp to 0, so the elapsed time becomes the whole current epoch time and
     * exceeds any smaller cache timeout. The cached info is kept and getLaunchingInfo still
     * returns it.
     */
    public void invalidate() {
        lastUpdated = 0;
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        Logger.d(TAG, "finalize()");
    }


    /**
     * Scheduler callback. Status results are dropped until a first full fetch has filled the
     * cache, because the comparison needs a previous status code.
     */
    @Override
    public void onUpdate(LaunchingStatus status) {
        if (launchingInfo == null)
            return;

        onGetLaunchingStatus(status);
    }


    /**
     * Fetches the full info. Only on success does it store the info and notify the info listener,
     * before the result or error is passed on to the caller.
     */
    public void updateLaunchingInfo(final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "updateLaunchingInfo()");

        client.requestLaunching(
                new GamebaseDataCallback<LaunchingInfo>() {
                    @Override
                    public void onCallback(LaunchingInfo launchingInfo, GamebaseException exception) {
                        if (exception == null) {
                            onUpdateLaunchingInfo(launchingInfo);
                        }

                        if (callback != null) {
                            callback.onCallback(launchingInfo, exception);
                        }
                    }
                }
        );
    }

    /**
     * The scheduler starts once the first result comes back, whether it succeeded or failed. With
     * info already cached, a status check replaces the full fetch. The caller then gets the cached
     * info as it stands when the status reply arrives, together with any status error.
     */
    public void start(final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "start()");

        GamebaseDataCallback<LaunchingInfo> callback2 = new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(LaunchingInfo launchingInfo, GamebaseException exception) {
                scheduler.startSchedule();
                if (callback != null) {
                    callback.onCallback(launchingInfo, exception);
                }
            }
        };

        if (launchingInfo == null) {
            updateLaunchingInfo(callback2);
        } else {
            requestLaunchingStatus(new GamebaseDataCallback<LaunchingStatus>() {
                @Override
                public void onCallback(LaunchingStatus status, GamebaseException exception) {
                    callback2.onCallback(launchingInfo, exception);
                }
            });
        }
    }


    /**
     * Every status result resets the cache timestamp, even when the code is unchanged. When the
     * code differs, the full info is refetched and the status listener is called once that fetch
     * completes, even if the fetch failed.
     */
    private void onGetLaunchingStatus(final LaunchingStatus status) {
        Logger.d(TAG, "onGetLaunchingStatus()");

        int previousStatus = launchingInfo.getStatus().getCode();
        lastUpdated = System.currentTimeMillis();

        if (previousStatus != status.getCode()) {
            updateLaunchingInfo(new GamebaseDataCallback<LaunchingInfo>() {
                @Override
                public void onCallback(LaunchingInfo launchingInfo, GamebaseException exception) {
                    listener.onUpdate(status);
                }
            });
        }
    }

    private void onUpdateLaunchingInfo(LaunchingInfo launchingInfo) {
        Logger.d(TAG, "onUpdateLaunchingInfo()");

        this.launchingInfo = launchingInfo;
        lastUpdated = System.currentTimeMillis();

        if (infoListener != null) {
            infoListener.onLaunchingInfoUpdate(launchingInfo);
        }
    }

    /**
     * Status check whose successful results go through the same code comparison as scheduler
     * updates before the caller's callback runs.
     */
    public void requestLaunchingStatus(final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG, "requestGetLaunchingStatus()");

        client.requestLaunchingStatus(
                new GamebaseDataCallback<LaunchingStatus>() {
                    @Override
                    public void onCallback(final LaunchingStatus status, GamebaseException exception) {
                        if (exception == null) {
                            onGetLaunchingStatus(status);
                        }

                        if (callback != null) {
                            callback.onCallback(status, exception);
                        }
                    }
                }
        );
    }


    /**
     * Forwards to the shared client, which reads the parameters when each request is built.
     */
    public void setParams(LaunchingParams params) {
        client.setParams(params);
    }

}

/*
 * Keeps one process-wide launching session: it builds a client that fetches launching info and
 * polls for changes, and supplies that client with the user id, access token and last notice check
 * time. A start request runs a fixed chain of popups before the caller's callback fires. On
 * failure it runs update popup then callback. On success it runs sandbox toast, notice popup,
 * status popup, then callback. Lifecycle and auth events stop or restart polling. Status and info
 * updates from the client are forwarded to the observer bus and to registered listeners. Call
 * initialize before startLaunching or the lifecycle hooks, since they use launchingClient.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pridalio.android.gamebase.buildinfo.LifecycleTracker;
import com.pridalio.android.gamebase.buildinfo.ObserverManager;
import com.pridalio.android.gamebase.alertnotice.AlertNoticePopup;
import com.pridalio.android.gamebase.authcallback.IdPAuthCallback;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.launchinglisteners.LaunchingFailureListener;
import com.pridalio.android.gamebase.launchinglisteners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launchinglisteners.LaunchingListener;
import com.pridalio.android.gamebase.launchingcore.LaunchingParams;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.errorcheck.AppStateContract;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

final class LaunchingManager implements LaunchingParams,
                                        LaunchingStatusUpdateListener,
                                        LaunchingInfoUpdateListener,
                                        IdPAuthCallback,
                                        AppStateContract.AppStateCallback {
    public static LaunchingManager getInstance() {
        return LaunchingManagerHolder.instance;
    }
    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class LaunchingManagerHolder {
        private static final LaunchingManager instance = new LaunchingManager();
    }

    // Parameters
    private boolean inForeground;
    /**
     * Epoch milliseconds of the last time a notice popup was shown; it is mirrored to preferences
     * so it survives restarts, and defaults to 0 when never saved.
     */
    private long lastNoticeCheckTime;
    /**
     * Copy-on-write set: notification loops iterate a snapshot, so adding or clearing listeners
     * during a callback is allowed, and adding the same listener twice keeps one entry.
     */
    private Set<LaunchingListener> listeners;

    private com.pridalio.android.gamebase.launchingcore.LaunchingManager launchingClient;

    // Popups
    private final LaunchingStatusPopup statusPopup;
    private final AlertNoticePopup noticeDisplayer;

    private LaunchingManager() {
        this.listeners = new CopyOnWriteArraySet<LaunchingListener>();

        this.statusPopup = new LaunchingStatusPopup();
        this.noticeDisplayer = new AlertNoticePopup();
        this.lastNoticeCheckTime = loadLastNoticeCheckTime();
    }

    void initialize(boolean inForeground) {
        Logger.d("GamebaseLaunching", "initialize()");
        stopPolling();
        // Stops any previous client before replacing it, so an old client is not left polling.
        // This manager is passed twice because it implements both update listener interfaces, and
        // setParams makes the client read user id, key and notice time from it.
        launchingClient = new com.pridalio.android.gamebase.launchingcore.LaunchingManager(120000L, 30000L, this, this);
        launchingClient.setParams(this);
        setForeground(inForeground);
    }

    /**
     * GamebaseLaunching 변수 정리
     */
    public void unregister() {
        stopPolling();
        LifecycleTracker.instance.removeListener(this);
    }

    void startLaunching(final Activity activity, final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d("GamebaseLaunching", "startLaunching()");
        // Wraps the caller's callback. A null callback is skipped. If the caller's code throws,
        // the session is unregistered and the same callback is called once more with null data and
        // a 9999 GamebaseException describing the failure.
        final GamebaseDataCallback<LaunchingInfo> finalCallback = new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(LaunchingInfo data, GamebaseException exception) {
                if (callback == null) {
                    return;
                }

                try {
                    callback.onCallback(data, exception);
                } catch (Exception e) {
                    unregister();
                    e.printStackTrace();
                    String errorMessage = String.format("Exception from 'callback' of GamebaseLaunching.startLaunching: %s\n" +
                                    "This problem can be occurred when Gamebase.initialize() is canceled midway.\n" +
                                    "Or, an exception may have occurred in a user callback.",
                            e.getMessage());
                    Logger.w("GamebaseLaunching", errorMessage);
                    callback.onCallback(null, new GamebaseException("com.pridalio.android.gamebase.GamebaseLaunching",
                            9999, errorMessage, e));
                    return;
                }
            }
        };

        launchingClient.start(new GamebaseDataCallback<LaunchingInfo>() {
            @Override
            public void onCallback(final LaunchingInfo data, GamebaseException exception) {
                try {
                    // Failure path: failure listeners hear first. The caller is only called back
                    // after the update popup is dismissed, or at once when no popup is shown.
                    boolean isError = exception != null;
                    if (isError) {
                        notifyLaunchingFailed(exception);
                        showUpdatePopup(activity, exception, new LaunchingStatusPopup.DismissCallback() {
                            @Override
                            public void onDismiss() {
                                finalCallback.onCallback(data, exception);
                            }
                        });
                        return;
                    }

                    // Lifecycle registration happens only after a successful start, so background
                    // and foreground events stop and restart polling only from then on.
                    LifecycleTracker.instance.addListener(LaunchingManager.this);

                    // isSandbox throws IllegalStateException when no launching info is cached;
                    // inside this try that becomes a 9999 error through finalCallback.
                    if (isSandbox()) {
                        SimpleToast.showToast(activity, "Sandbox environment...", Toast.LENGTH_SHORT);
                    }

                    // Success path is sequential: the status popup is shown only after the notice
                    // popup closes, and the caller gets the data only after the status popup is
                    // dismissed.
                    showNoticeIfNeeded(activity, data, new AlertNoticePopup.OnCloseListener() {
                        @Override
                        public void onClose() {
                            showLaunchingStatusPopup(activity, data, new LaunchingStatusPopup.DismissCallback() {
                                @Override
                                public void onDismiss() {
                                    finalCallback.onCallback(data, null);
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    unregister();
                    e.printStackTrace();
                    String errorMessage = String.format("Exception from 'callback' of GamebaseLaunching.startLaunching: %s\n" +
                                    "This problem can be occurred when Gamebase.initialize() is canceled midway.",
                            e.getMessage());
                    Logger.w("GamebaseLaunching", errorMessage);
                    finalCallback.onCallback(null, new GamebaseException("com.pridalio.android.gamebase.GamebaseLaunching",
                            9999, errorMessage, e));
                    return;
                }
            }
        });
    }

    void addListener(LaunchingListener listener) {
        if (listener == null) {
            return;
        }

        listeners.add(listener);
    }

    void clearListeners() {
        listeners.clear();
    }

    private boolean isInForeground() {
        return inForeground;
    }

    private void setForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    /**
     * Returns null instead of throwing when initialize was never called, and logs which step was
     * skipped by asking whether GamebaseCore itself is initialized.
     */
    LaunchingInfo getLaunchingInfo() {
        if (launchingClient == null) {
            Logger.e("GamebaseLaunching",
                    (!GamebaseCore.getInstance().isInitialized()) ?
                            "The Gamebase SDK must be initialized before calling getLaunchingInfo" :
                            "The GamebaseLaunching must be initialized before calling getLaunchingInfo");
            return null;
        }
        return launchingClient.getLaunchingInfo();
    }

    boolean isSandbox() {
        LaunchingInfo launchingInfo = getLaunchingInfo();
        if(launchingInfo == null) {
            throw new IllegalStateException("Gamebase is not initialized yet. Please initialize the gamebase first and call this method.");
        }
        return "SANDBOX".equalsIgnoreCase(launchingInfo.getAppTypeCode());
    }

    LaunchingStatus getLaunchingStatus() {
        LaunchingInfo launchingInfo = getLaunchingInfo();
        if (launchingInfo == null) {
            return null;
        }

        return launchingInfo.getStatus();
    }

    /**
     * Returns 0 both when no launching info exists and when it carries no status.
     */
    int getLaunchingStatusCode() {
        LaunchingStatus status = getLaunchingStatus();
        if (status == null) {
            return 0;
        }

        return status.getCode();
    }

    void requestLaunchingStatus(GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d("GamebaseLaunching", "requestGetLaunchingStatusIfNeedUpdate()");

        // While the client's cached info is not expired, the cached status is returned
        // synchronously and no request is made. Only an expired cache goes to the network.
        if (!launchingClient.isExpired()) {
            if (callback != null) {
                callback.onCallback(getLaunchingStatus(), null);
            }
            return;
        }

        launchingClient.requestLaunchingStatus(callback);
    }

    /**
     * Read by the launching client through the LaunchingParams interface passed in initialize.
     */
    @Override
    public long getLastCheckedNoticeTime() {
        return lastNoticeCheckTime;
    }
    private void setLastNoticeCheckTime(long time) {
        lastNoticeCheckTime = time;
        saveLastNoticeCheckTime(time);
    }

    // 아래의 메서드는 외부 api가 아닌 내부에서만 사용하는 메서드입니다.
    @Override
    public void onEnterForeground() {
        Logger.d("GamebaseLaunching", "onEnterForeground()");
        // Restarts polling without a callback; results arrive only through onUpdate and
        // onLaunchingInfoUpdate.
        launchingClient.start(null);
    }

    @Override
    public void onEnterBackground() {
        Logger.d("GamebaseLaunching", "onEnterBackground()");
        stopPolling();
    }

    /**
     * Guarded because it runs in initialize before the first client exists.
     */
    void stopPolling() {
        if (launchingClient != null) {
            launchingClient.stop();
        }
    }

    @Override
    public String getUserId() {
        return GamebaseAuth.instance.getUserId();
    }

    /** The launching requests carry the logged-in user's Gamebase access token. */
    @Override
    public String getLaunchingKey() {
        return GamebaseAuth.instance.getAccessToken();
    }

    @Override
    public void onAuthTokenReceived(AuthToken authToken, String providerName, String msg) {
        Logger.d("GamebaseLaunching", "onAuthTokenUpdate()");

        // Tokens without a user id are ignored. Otherwise polling is restarted so later requests
        // carry the new user id and access token.
        if (StringUtils.isEmpty(authToken.getUserId())) {
            return;
        }

        stopPolling();
        launchingClient.start(null);
    }

    @Override
    public void onUpdate(LaunchingStatus data) {
        notifyLaunchingStatusChanged(data);
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo data) {
        notifyLaunchingInfoUpdate(data);
    }

    private void notifyLaunchingStatusChanged(LaunchingStatus status) {
        Logger.d("GamebaseLaunching", "onChangedLaunchingStatus()");

        // Status changes are published to observers as a "launching" event carrying the status
        // code and message.
        ObserverData eventData = new ObserverData.Builder("launching")
                .setCode(status.getCode())
                .setMessage(status.getMessage())
                .build();
        ObserverManager.INSTANCE.sendData(eventData);
    }

    private void notifyLaunchingFailed(GamebaseException exception) {
        // Only listeners implementing LaunchingFailureListener are called. Each call has its own
        // try, so one throwing listener is logged and the rest still run.
        for (LaunchingListener listener : listeners) {
            try {
                if (listener instanceof LaunchingFailureListener) {
                    ((LaunchingFailureListener) listener).onGetLaunchingFailed(exception);
                }
            }
            catch (Exception e) {
                Logger.w("GamebaseLaunching", "Exception occur when Gamebase is on looping for notifying " +
                        "launching fail event.");
                Logger.w("GamebaseLaunching", e.getMessage());
            }
        }
    }

    private void notifyLaunchingInfoUpdate(LaunchingInfo data) {
        // Same per-listener isolation as the failure loop, limited to LaunchingInfoUpdateListener
        // implementations.
        for (LaunchingListener updateListener : listeners) {
            try {
                if (updateListener instanceof LaunchingInfoUpdateListener) {
                    ((LaunchingInfoUpdateListener) updateListener).onLaunchingInfoUpdate(data);
                }
            }
            catch (Exception e) {
                Logger.w("GamebaseLaunching", "Exception occur when Gamebase is on looping for notifying " +
                        "launchingInfo update event.");
                Logger.w("GamebaseLaunching", e.getMessage());
            }
        }
    }

    private void showUpdatePopup(final Activity activity, GamebaseException exception,
                                 final LaunchingStatusPopup.DismissCallback callback) {
        // The required-update popup is shown only when the exception maps to UpdateInfo and the
        // app is in the foreground. In every other case the dismiss callback runs at once, so the
        // start chain still completes.
        final UpdateInfo updateInfo = UpdateInfo.from(exception);
        if (updateInfo != null && isInForeground()) {
            statusPopup.showUpdateRequiredPopup(activity, updateInfo,
                    LaunchingStatusPopup.RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION, callback);
            return;
        }

        callback.onDismiss();
    }

    private void showNoticeIfNeeded(Activity activity, LaunchingInfo launchingInfo, final AlertNoticePopup.OnCloseListener callback) {
        // Without notice info the close listener runs immediately. With a notice, the current time
        // is recorded and persisted before the popup opens.
        boolean noticeCheckRequired = launchingInfo.hasNoticeInfo();
        if (!noticeCheckRequired) {
            if (callback != null) {
                callback.onClose();
            }
            return;
        }

        setLastNoticeCheckTime(System.currentTimeMillis());
        noticeDisplayer.show(activity, launchingInfo.getNoticeInfo(), callback);
    }

    private void showLaunchingStatusPopup(final Activity activity, final LaunchingInfo launchingInfo, final LaunchingStatusPopup.DismissCallback callback) {
        Logger.d("GamebaseLaunching", "showLaunchingStatusPopup()");

        // In the background no popup is shown and the chain continues immediately.
        if (!isInForeground()) {
            callback.onDismiss();
            return;
        }

        statusPopup.showLaunchingStatus(activity, launchingInfo, new LaunchingStatusPopup.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        Logger.v("GamebaseLaunching", "Launching status popup closed.");
                        // Re-reads the client's current info on dismiss rather than using the
                        // argument, so a status that changed while the popup was open is judged.
                        final LaunchingInfo launchingInfo = launchingClient.getLaunchingInfo();

                        // For example, a status code that isSuccessCode rejects makes the popup
                        // reopen on the main looper with a no-op callback. The original callback
                        // below still fires once after this first dismissal.
                        boolean success = GamebaseCore.isSuccessCode(launchingInfo.getStatus().getCode());
                        if (!success)
                        {
                            // Show the status popup again while the launching status is not successful.
                            new Handler(Looper.getMainLooper()).post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            showLaunchingStatusPopup(activity, launchingInfo, new LaunchingStatusPopup.DismissCallback() {
                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                }
                            });
                    }
                    callback.onDismiss();
                }
            });
    }

    /**
     * Forwards results to both popups; each decides whether the request code is its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        statusPopup.onActivityResult(requestCode, resultCode, intent);
        noticeDisplayer.onActivityResult(requestCode, resultCode, intent);
    }

    private void saveLastNoticeCheckTime(long time) {
        PreferencesUtil.PreferencesAccessor.putLong("launching_last_checked_notice_time", time);
    }

    private long loadLastNoticeCheckTime() {
        long DEFAULT_TIME = 0;
        return PreferencesUtil.PreferencesAccessor.getLong("launching_last_checked_notice_time", DEFAULT_TIME);
    }
}

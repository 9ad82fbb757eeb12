/*
 * Holds process-wide SDK state in a lazily created singleton: the application context, the project
 * ID and service zones from manifest meta-data, and session, user, device and installation IDs.
 * initialize must run first. It stores the context, reads the meta-data, builds CoreServices only
 * when a project ID exists, and starts activity tracking, which creates a session ID at once or on
 * the first activity creation. Device and installation IDs are cached in memory and persisted
 * through SecurePreferences.
 */
package com.cynovio.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.application.ActivityLifecycleTracker;
import com.cynovio.android.device.DeviceInfo;
import com.cynovio.android.launching.LaunchingClient;
import com.cynovio.android.indicator.IndicatorCollector;
import com.cynovio.android.util.SecurePreferences;
import com.cynovio.android.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * The main core class of SDK, used internally.
 */
public class SdkCore {

    private static final String TAG = "CynoVioCore";
    /**
     * Manifest meta-data keys read by readMetaData. Values that are not strings are ignored.
     */
    private static final String PROJECT_ID_KEY = "com.pridalio.sdk.ToastProjectId";
    private static final String LAUNCHING_ZONE_KEY = "com.pridalio.sdk.launching.ServiceZone";
    private static final String INDICATOR_ZONE_KEY = "com.pridalio.sdk.indicator.collector.ServiceZone";
    /**
     * Preferences file and keys under which the device and installation IDs persist.
     */
    private static final String PREFERENCES_NAME = "com.pridalio.ToastCore.Preferences";
    private static final String INSTALLATION_ID_KEY = "com.pridalio.InstallationId";
    private static final String DEVICE_ID_KEY = "com.pridalio.DeviceId";

    /**
     * The action is broadcast when the user id changed.
     */
    public static final String USER_ID_CHANGED_ACTION = "com.cynovio.core.USER_ID_CHANGED";

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, thread-safely,
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static final SdkCore instance = new SdkCore();
    }

    /**
     * Returns the SdkCore instance.
     *
     * @return SDK core instance.
     */
    public static SdkCore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Guards only userId. The synchronized methods lock on this instance instead.
     */
    private final Object lock = new Object();

    /**
     * Null when no project ID was found, so setPolicies and refreshSession check it first.
     */
    private CoreServices serviceManager;
    private Context appContext;
    private String projectId;
    /**
     * REAL unless meta-data supplies a string zone.
     */
    private ServiceZone launchingZone = ServiceZone.REAL;
    private ServiceZone indicatorZone = ServiceZone.REAL;
    private SecurePreferences preferences;
    private String installationId;
    private String instanceId;
    private String deviceId;
    /**
     * Null until refreshSession runs; each run replaces it with a new random UUID.
     */
    private String sessionId;
    private String userId;

    /**
     * Initialization SDK core.
     *
     * @param context application context.
     */
    void initialize(@NonNull Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held.
        appContext = context.getApplicationContext();

        readMetaData(context);

        // Without a project ID no services exist, and later service calls are skipped.
        if (!TextUtil.isEmpty(projectId)) {
            serviceManager = new CoreServices(context,
                    new LaunchingClient(context, launchingZone, projectId),
                    new IndicatorCollector(context, indicatorZone));
        }
        // Throws ClassCastException if the application context is not an Application.
        startActivityTracking((Application) appContext);
    }

    void setPolicies(List<String> policies) {
        if (serviceManager != null) {
            serviceManager.setPolicies(policies);
        }
    }

    private void readMetaData(Context context) {
        ApplicationInfo app;

        // Any lookup failure or missing bundle leaves projectId null and the zones at REAL.
        try {
            PackageManager pm = context.getPackageManager();
            app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app == null) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        Bundle bundle = app.metaData;
        if (bundle == null) {
            return;
        }

        // A numeric manifest value arrives as a non-String object and is skipped.
        Object projectId = app.metaData.get(PROJECT_ID_KEY);
        if (projectId instanceof String) {
            this.projectId = (String) projectId;
        }

        Object launchingZone = app.metaData.get(LAUNCHING_ZONE_KEY);
        Object indicatorZone = app.metaData.get(INDICATOR_ZONE_KEY);
        if (launchingZone instanceof String) {
            // REAL is passed as the fallback argument.
            this.launchingZone = ServiceZone.toServiceZone((String) launchingZone, ServiceZone.REAL);
        }
        if (indicatorZone instanceof String) {
            this.indicatorZone = ServiceZone.toServiceZone((String) indicatorZone, ServiceZone.REAL);
        }
    }

    private void startActivityTracking(@NonNull Application application) {
        ActivityLifecycleTracker.startTracking(application);

        // If activities were created before initialize (count > 0), a session starts now.
        // Otherwise it waits for the first onActivityCreated.
        final int createdActivityCount = ActivityLifecycleTracker.getCreatedActivityCount();
        if (createdActivityCount > 0) {
            refreshSession();
            return;
        }

        ActivityLifecycleTracker.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Removes itself so this callback starts only one session.
                ActivityLifecycleTracker.unregisterActivityLifecycleCallbacks(this);
                refreshSession();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void refreshSession() {
        // Replaces the session ID first, then notifies services if they exist.
        sessionId = generateUuid();
        if (serviceManager != null) {
            serviceManager.onNewSession();
        }
    }

    @NonNull
    public Context getContext() {
        // appContext stays null until initialize runs.
        if (appContext == null) {
            throw new IllegalStateException("You must initialize the Toast SDK by calling ToastSdk.initialize(Context).");
        }
        return appContext;
    }

    @NonNull
    public synchronized String getInstanceId() {
        if (instanceId == null) {
            instanceId = generateUuid();
        }
        return instanceId;
    }

    public String getProjectId() {
        return projectId;
    }


    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        synchronized (lock) {
            return userId;
        }
    }

    public void setUserId(String userId) {
        synchronized (lock) {
            // TextUtils.equals treats two nulls as equal, so repeating the same value, null
            // included, sends no broadcast.
            if (!TextUtils.equals(this.userId, userId)) {
                this.userId = userId;
                Intent intent = new Intent(USER_ID_CHANGED_ACTION);
                // Before initialize, getContext throws here after userId has already changed.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }
    }

    @NonNull
    public synchronized String getDeviceId(@NonNull Context context) {
        // Lookup order: memory cache, then the stored value, then a name-based UUID from the
        // Android ID, else a random UUID. A newly made value is stored.
        if (deviceId == null) {
            SecurePreferences preferences = getPreferences(context);
            deviceId = preferences.getString(DEVICE_ID_KEY);

            if (deviceId == null) {
                String androidId = DeviceInfo.getAndroidId(context);
                UUID uuid = null;

                if (!TextUtils.isEmpty(androidId)) {
                    try {
                        // The same Android ID always yields the same UUID, so the device ID
                        // survives cleared preferences.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                deviceId = uuid == null ? generateUuid() : uuid.toString();
                preferences.putString(DEVICE_ID_KEY, deviceId);
            }
        }
        return deviceId;
    }

    @NonNull
    public synchronized String getInstallationId(@NonNull Context context) {
        if (installationId == null) {
            SecurePreferences preferences = getPreferences(context);
            // A fresh UUID is built as the default even when a stored value exists. Whichever
            // value is read is written back.
            installationId = preferences.getString(INSTALLATION_ID_KEY, generateUuid());
            preferences.putString(INSTALLATION_ID_KEY, installationId);
        }
        return installationId;
    }

    /**
     * Callers already hold this monitor, and re-entry does not block.
     */
    private synchronized SecurePreferences getPreferences(@NonNull Context context) {
        if (preferences == null) {
            preferences = new SecurePreferences(context, PREFERENCES_NAME);
        }
        return preferences;
    }

    private SdkCore() {
    }

    private static String generateUuid() {
        // Random UUID in the standard 36-character text form.
        return UUID.randomUUID().toString();
    }
}

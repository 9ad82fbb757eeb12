/*
 * Holds the default notification options in memory and also stores them as JSON text in private
 * SharedPreferences. The single instance reads them back once, when it is made. All access to the
 * value in memory is synchronized.
 */
package com.cynovio.android.push.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynovio.android.push.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the default notification options, also across launches.
 */
final class OptionsStore {
    private static final String TAG = "OptionsStore";
    private static final String PREFERENCES_NAME = "com.cynovio.push.notification.Options";
    private static final String DEFAULT_OPTIONS_KEY = "default-options";

    private static OptionsStore instance;

    private final SharedPreferences preferences;
    private CynoVioNotificationOptions defaultOptions;

    private OptionsStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String json = preferences.getString(DEFAULT_OPTIONS_KEY, null);
        if (json != null) {
            try {
                // Unreadable stored JSON is logged and leaves the options null, as if none had
                // been set.
                defaultOptions = new CynoVioNotificationOptions(new JSONObject(json));
            } catch (JSONException e) {
                PushLog.e(TAG, "Failed to read the default options", e);
            }
        }
    }

    static synchronized OptionsStore getInstance(Context context) {
        if (instance == null) {
            instance = new OptionsStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the default options, or null when none were set
     */
    synchronized CynoVioNotificationOptions getDefaultOptions() {
        return defaultOptions;
    }

    synchronized void setDefaultOptions(CynoVioNotificationOptions options) {
        // The value in memory changes first, so if toJSONObject throws, later reads return the new
        // options while the stored text keeps the old ones for the next launch.
        defaultOptions = options;
        try {
            if (options == null) {
                preferences.edit().remove(DEFAULT_OPTIONS_KEY).apply();
            } else {
                // apply returns before the write reaches disk.
                preferences.edit().putString(DEFAULT_OPTIONS_KEY, options.toJSONObject().toString()).apply();
            }
        } catch (JSONException e) {
            PushLog.e(TAG, "Failed to keep the default options", e);
        }
    }
}

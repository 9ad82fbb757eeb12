/*
 * Reads notification defaults from the application's manifest meta-data and turns them into a
 * CynoVioNotificationOptions. The constructor fetches the meta-data Bundle once, and every reader
 * falls back to a default when that Bundle is null or the key is absent. loadDefaultOptions first
 * checks hasDefaultOptions, then fills a Builder only with values that pass their checks, so
 * anything rejected keeps the Builder's own default. The channel name is read separately through
 * getDefaultChannelName.
 */
package com.cynovio.android.push.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.notification.util.NotificationUtils;
import com.cynovio.android.util.TextUtil;

/**
 * Instances come only from newInstance, and each one holds the meta-data as it was when the loader
 * was built.
 */
class DefaultOptionsLoader {
    private static final String TAG = "nncjc";

    private static final String DEFAULT_CHANNEL_NAME_KEY = "com.pridalio.sdk.push.notification.default_channel_name";

    private static final String DEFAULT_PRIORITY_KEY = "com.pridalio.sdk.push.notification.default_priority";
    private static final String DEFAULT_SMALL_ICON_KEY = "com.pridalio.sdk.push.notification.default_small_icon";
    private static final String DEFAULT_BACKGROUND_COLOR_KEY = "com.pridalio.sdk.push.notification.default_background_color";

    private static final String DEFAULT_LIGHT_COLOR_KEY = "com.pridalio.sdk.push.notification.default_light_color";
    private static final String DEFAULT_LIGHT_ON_MS_KEY = "com.pridalio.sdk.push.notification.default_light_on_ms";
    private static final String DEFAULT_LIGHT_OFF_MS_KEY = "com.pridalio.sdk.push.notification.default_light_off_ms";

    private static final String DEFAULT_VIBRATE_PATTERN_KEY = "com.pridalio.sdk.push.notification.default_vibrate_pattern";
    private static final String DEFAULT_SOUND_KEY = "com.pridalio.sdk.push.notification.default_sound";

    private static final String VIBRATION_ENABLED_KEY = "com.pridalio.sdk.push.notification.vibration_enabled";
    private static final String BADGE_ENABLED_KEY = "com.pridalio.sdk.push.notification.badge_enabled";
    private static final String FOREGROUND_ENABLED_KEY = "com.pridalio.sdk.push.notification.foreground_enabled";

    /**
     * Same sentinel value as CynoVioNotificationOptions.NOT_CONFIGURED, so "unset" means the same
     * in both places.
     */
    private static final int NOT_SET = Integer.MIN_VALUE;

    private final Context context;
    private Bundle metaData;

    private DefaultOptionsLoader(Context context) {
        this.context = context.getApplicationContext();

        try {
            final PackageManager packageManager = this.context.getPackageManager();
            // Without GET_META_DATA, ApplicationInfo.metaData is not filled in. A missing package
            // leaves metaData null, which every getter below treats as having no keys.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return;
            }

            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
            /* ignore */
        }
    }

    public static DefaultOptionsLoader newInstance(Context context) {
        return new DefaultOptionsLoader(context);
    }

    private String getMetaString(String key) {
        if (metaData == null) {
            return null;
        }

        return metaData.getString(key, null);
    }

    /**
     * Returning null when no known key is present lets callers tell nothing configured apart from
     * an all-default options object.
     */
    CynoVioNotificationOptions loadDefaultOptions() {
        if (!hasDefaultOptions()) {
            return null;
        }

        CynoVioNotificationOptions.Builder builder = new CynoVioNotificationOptions.Builder();

        // Bundle.getInt returns the default when the key holds a non-integer value, so a priority
        // stored as a string is skipped and the Builder keeps its priority of 1.
        int priority = getMetaIntOrDefault(DEFAULT_PRIORITY_KEY, NOT_SET);
        if (priority != NOT_SET) {
            builder.setPriority(priority);
        }

        // Only positive ids count as a resource; an absent key yields 0, and smallIcon stays
        // NOT_CONFIGURED.
        int smallIcon = getMetaIntOrZero(DEFAULT_SMALL_ICON_KEY);
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        }

        int color = getMetaInt(DEFAULT_BACKGROUND_COLOR_KEY);
        if (color != NOT_SET) {
            builder.setColor(color);
        }

        // Lights need all three values. Both durations default to -1, so on=500 with no off key
        // fails this check and the lights stay NOT_CONFIGURED even when a color is set. Zero is
        // accepted for either duration.
        int lightsOnMs = getMetaIntOrDefault(DEFAULT_LIGHT_ON_MS_KEY, -1);
        int lightsOffMs = getMetaIntOrDefault(DEFAULT_LIGHT_OFF_MS_KEY, -1);

        if (lightsOnMs > -1 && lightsOffMs > -1) {
            int lightsColor = getMetaInt(DEFAULT_LIGHT_COLOR_KEY);
            if (lightsColor != NOT_SET) {
                builder.setLights(lightsColor, lightsOnMs, lightsOffMs);
            }
        }

        // The key holds a raw resource name that is resolved to an id; a result of 0 or less
        // leaves the sound unset.
        int soundResourceId = getRawSoundResourceId(DEFAULT_SOUND_KEY);
        if (soundResourceId > 0) {
            builder.setSound(context, soundResourceId);
        }

        long[] vibratePattern = getMetaLongArray(DEFAULT_VIBRATE_PATTERN_KEY);
        if (vibratePattern != null) {
            builder.setVibratePattern(vibratePattern);
        }

        // These three are always applied, with the same defaults the Builder already has, so an
        // absent key changes nothing.
        builder.enableVibration(getMetaBoolean(VIBRATION_ENABLED_KEY, true));
        builder.enableBadge(getMetaBoolean(BADGE_ENABLED_KEY, true));
        builder.enableForeground(getMetaBoolean(FOREGROUND_ENABLED_KEY, false));

        return builder.build();
    }

    boolean hasDefaultChannelName() {
        if (metaData == null) {
            return false;
        }

        return metaData.containsKey(DEFAULT_CHANNEL_NAME_KEY);
    }

    boolean hasDefaultOptions() {
        if (metaData == null) {
            return false;
        }

        // && binds tighter than ||, so the light keys count only when all three are present, while
        // any single other key is enough on its own.
        return metaData.containsKey(DEFAULT_PRIORITY_KEY) ||
                metaData.containsKey(DEFAULT_SMALL_ICON_KEY) ||
                metaData.containsKey(DEFAULT_BACKGROUND_COLOR_KEY) ||
                metaData.containsKey(DEFAULT_VIBRATE_PATTERN_KEY) ||
                metaData.containsKey(DEFAULT_SOUND_KEY) ||
                metaData.containsKey(DEFAULT_LIGHT_ON_MS_KEY) &&
                        metaData.containsKey(DEFAULT_LIGHT_OFF_MS_KEY) &&
                        metaData.containsKey(DEFAULT_LIGHT_COLOR_KEY) ||
                metaData.containsKey(VIBRATION_ENABLED_KEY) ||
                metaData.containsKey(BADGE_ENABLED_KEY) ||
                metaData.containsKey(FOREGROUND_ENABLED_KEY);
    }

    String getDefaultChannelName() {
        return getMetaString(DEFAULT_CHANNEL_NAME_KEY);
    }

    private int getMetaIntOrDefault(String key, int defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }

        return metaData.getInt(key, defaultValue);
    }

    private int getRawSoundResourceId(String key) {
        if (metaData == null) {
            return 0;
        }

        String soundName = metaData.getString(key, null);
        if (TextUtil.isEmpty(soundName)) {
            return 0;
        }

        return NotificationUtils.getResourceId(context, soundName, "raw");
    }

    private boolean getMetaBoolean(String key, boolean defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }

        // 값이 존재할 경우 0은 false, 나머지 값은 true로 처리됩니다.
        int defaultMarker = NOT_SET;
        // A flag may be stored as an int such as 1 or 0, or as a real boolean. For a real boolean,
        // getInt hits a type mismatch and returns the marker, and the lookup then falls through to
        // getBoolean.
        int value = getMetaIntOrDefault(key, defaultMarker);
        if (value != defaultMarker) {
            return value != 0;
        }

        return metaData.getBoolean(key, defaultValue);
    }

    private int getMetaIntOrZero(String key) {
        if (metaData == null) {
            return 0;
        }

        return getMetaIntOrDefault(key, 0);
    }

    private int getMetaInt(String key) {
        if (metaData == null) {
            return NOT_SET;
        }

        return metaData.getInt(key, NOT_SET);
    }

    /**
     * An empty resource array becomes null, so the Builder keeps no pattern rather than an empty
     * one.
     */
    private long[] toLongArray(int[] intArray) {
        if (intArray == null || intArray.length == 0) {
            return null;
        }

        long[] longArray = new long[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            longArray[i] = intArray[i];
        }
        return longArray;
    }

    private long[] parseLongArray(String[] stringArray) {
        if (stringArray == null || stringArray.length == 0) {
            return null;
        }

        long[] longArray = new long[stringArray.length];
        for (int i = 0; i < stringArray.length; i += 1) {
            // Each piece is trimmed, so "0, 500, 200" parses to [0, 500, 200]. A non-numeric piece
            // throws NumberFormatException, which is not caught on this path.
            longArray[i] = Long.valueOf(stringArray[i].trim());
        }
        return longArray;
    }

    private long[] getMetaLongArray(String key) {
        if (metaData == null) {
            return null;
        }

        long[] vibratePattern = null;
        // A positive int is taken as an array resource id, as a manifest resource reference
        // produces. Any other value is read as a comma-separated string.
        int arrayId = getMetaIntOrDefault(key, 0);
        if (arrayId > 0) {
            try {
                int[] intArray = context.getResources().getIntArray(arrayId);
                vibratePattern = toLongArray(intArray);
            } catch (Resources.NotFoundException e) {
                // A missing array resource is only logged, and the pattern stays null instead of
                // failing the whole load.
                PushLog.e(TAG, "Failed to get array by resourceId", e);
            }
        } else {
            String stringArray = getMetaString(key);
            if (!TextUtil.isEmpty(stringArray)) {
                vibratePattern = parseLongArray(stringArray.split(","));
            }
        }

        return vibratePattern;
    }
}

package com.pridalio.android.usage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.pridalio.android.ToastLog;
import com.pridalio.android.ToastSdk;

/**
 * Records which of the SDK's modules the app uses: each module once per SDK version, with the time
 * it was first used.
 */
public final class SdkReporter {
    private static final String PREFERENCES = "com.pridalio.android.usage";

    private SdkReporter() {
    }

    public static void reportUsage(@NonNull Context context, @NonNull String module) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The key is module@version, so each new SDK version records the module again.
        String key = module + "@" + ToastSdk.getSdkVersion();
        // Only the first call for a key writes; later calls keep the original time.
        if (!preferences.contains(key)) {
            // apply() writes in the background, so this call does not wait on disk.
            preferences.edit().putLong(key, System.currentTimeMillis()).apply();
            ToastLog.i("SdkReporter", "First use of " + key);
        }
    }
}

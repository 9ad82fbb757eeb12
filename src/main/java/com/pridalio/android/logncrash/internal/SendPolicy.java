package com.pridalio.android.logncrash.internal;

/**
 * When {@link CrashLogger} sends: always, or only on Wi-Fi, keeping the logs made meanwhile in a
 * file or dropping them.
 */
public enum SendPolicy {
    /**
     * Renaming or reordering a constant changes its name() or ordinal.
     */
    ALL,
    ONLY_WIFI_WITH_FILE_SAVE,
    ONLY_WIFI_WITHOUT_FILE_SAVE
}

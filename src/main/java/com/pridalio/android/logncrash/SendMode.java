package com.pridalio.android.logncrash;

/**
 * When logs are sent: always, or only on Wi-Fi, keeping the logs made meanwhile in a file or not.
 */
public enum SendMode {
    ALL,
    ONLY_WIFI_WITH_FILE_SAVE,
    ONLY_WIFI_WITHOUT_FILE_SAVE
}

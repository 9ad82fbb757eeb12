package com.pridalio.android.crash.ndk;

/**
 * Hears the path of the dump of a native crash.
 */
interface NativeCrashListener {
    /**
     * Gives the path of the dump file just written for a native crash.
     */
    void onNativeCrash(String dumpFilePath);
}

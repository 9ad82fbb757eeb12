package com.pridalio.android.crash.ndk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The native crash handler: writes a dump into the directory when native code crashes.
 */
interface NativeCrashApi {
    /**
     * Takes the dump directory as a path string; the listener may be null.
     */
    boolean initialize(@NonNull String dumpDirectory, @Nullable NativeCrashListener listener);

    void dispose();
}

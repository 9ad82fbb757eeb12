package com.pridalio.android.crash.ndk;

import android.support.annotation.Nullable;

import java.io.File;

/**
 * Where native crash dumps are written; null when there is no such directory.
 */
interface DumpDirectoryLocator {
    /**
     * Callers must handle null, as no directory means no dumps can be written.
     */
    @Nullable
    File locate();
}

package com.cynovio.android.crash.ndk;

import java.io.File;

/**
 * Gives the directory where native crash dumps are written.
 */
interface DumpDirectoryProvider {
    /**
     * @return the directory, or null when it cannot be made
     */
    File getDumpDirectory();
}

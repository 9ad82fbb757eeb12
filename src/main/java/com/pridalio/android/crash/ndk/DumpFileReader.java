package com.pridalio.android.crash.ndk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

/**
 * Reads and removes dump files.
 */
interface DumpFileReader {
    /**
     * The file's bytes, or null when it cannot be read.
     */
    @Nullable
    byte[] read(@NonNull File file);

    /**
     * True only when the file was removed.
     */
    boolean delete(@NonNull File file);
}

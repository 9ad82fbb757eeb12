/*
 * Gives the native dump directory under the app's files directory, creating it when needed.
 */
package com.pridalio.android.crash.ndk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.context.ContextProvider;

import java.io.File;

/**
 * The dump directory in the app's files: toast/crash/dumps, made when missing.
 */
class ContextDumpDirectoryLocator implements DumpDirectoryLocator {
    private final ContextProvider contextProvider;

    ContextDumpDirectoryLocator(@NonNull ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Nullable
    @Override
    public File locate() {
        File directory = new File(contextProvider.getContext().getFilesDir(), "toast/crash/dumps");
        // An existing directory is returned without mkdirs, which also creates toast and crash;
        // the result is null when creation fails or a plain file holds the path.
        return directory.isDirectory() || directory.mkdirs() ? directory : null;
    }
}

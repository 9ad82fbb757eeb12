/*
 * Gives the native crash reporter its root directory, which here is the application's files
 * directory.
 */
package com.cynovio.android.crash.ndk;

import android.content.Context;

import java.io.File;

/**
 * Where the native crash reporter keeps its files.
 */
final class NativeStorage {
    private NativeStorage() {
    }

    interface Storage {
        File getRootDirectory();
    }

    /**
     * The application's files directory.
     */
    static final class ContextStorage implements Storage {
        private final Context context;

        ContextStorage(Context context) {
            // The application context is kept, so no activity is held by this storage.
            this.context = context.getApplicationContext();
        }

        @Override
        public File getRootDirectory() {
            return context.getFilesDir();
        }
    }
}

/*
 * Starts native crash reporting by finding a dump directory, deleting leftover .dmp files there,
 * and passing the directory's canonical path and a callback to the native crash API. When the
 * native side reports a crash, the callback raises a busy flag, reads the dump file, wraps its
 * bytes in a CrashLog for the CrashLogHandler, deletes the file, and lowers the flag.
 * isHandlingCrash exposes that flag to callers. newDefaultReporter wires in the JNI-backed API, a
 * context-based directory locator and the default dump reader.
 */
package com.pridalio.android.crash.ndk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.pridalio.android.ToastLog;
import com.pridalio.android.crash.CrashLog;
import com.pridalio.android.crash.CrashLogHandler;
import com.pridalio.android.crash.CrashReporter;
import com.pridalio.android.context.ContextProvider;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Native crash reporter ({@link NativeCrashReporter}).
 *
 * <p>This handles crash reports at the native component ({@code libcrash_handler.so}).
 * To report native crashes, the JNI crash handler must be loaded first.
 */
public class NativeCrashReporter implements CrashReporter {
    private static final String TAG = "NativeCrashReporter";

    @NonNull
    private final DumpDirectoryLocator dumpLocator;
    @NonNull
    private final NativeCrashApi ndkApi;
    @NonNull
    private final DumpFileReader dumpReader;
    @NonNull
    private final CrashLogHandler crashLogHandler;
    /**
     * Being an AtomicBoolean, a value set on the thread running the crash callback is visible to
     * callers of isHandlingCrash on other threads.
     */
    @NonNull
    private final AtomicBoolean handlingCrash;

    NativeCrashReporter(
            @NonNull NativeCrashApi ndkApi,
            @NonNull DumpDirectoryLocator dumpLocator,
            @NonNull DumpFileReader dumpReader,
            @NonNull CrashLogHandler crashLogHandler) {
        this.ndkApi = ndkApi;
        this.dumpLocator = dumpLocator;
        this.dumpReader = dumpReader;
        this.crashLogHandler = crashLogHandler;
        this.handlingCrash = new AtomicBoolean(false);
    }

    /**
     * Initialize the JNI crash handler.
     * This starts running the native crash handling component.
     */
    @Override
    public void initialize() {
        final File directory = dumpLocator.locate();
        // If the locator returns null, no listener is registered and native crashes are not
        // reported.
        if (directory != null) {
            try {
                // Dumps left from earlier runs are removed here and are never reported.
                deleteOldDumps(directory);

                // Register JNI crash listener to receive crash callback
                final NativeCrashListener listener = new NativeCrashListener() {
                    @Override
                    public void onNativeCrash(String dumpFilePath) {
                        handlingCrash.set(true);
                        reportDump(dumpFilePath);
                        handlingCrash.set(false);
                    }
                };
                // getCanonicalPath may throw IOException, which is logged below; by then the old
                // dumps have already been deleted.
                ndkApi.initialize(directory.getCanonicalPath(), listener);
            } catch (IOException e) {
                ToastLog.e(TAG, "Failed to initialize native crash reporter.", e);
            }
        }
    }

    /**
     * Only regular files ending in .dmp are removed; subdirectories and other files stay.
     */
    private void deleteOldDumps(@NonNull File directory) {
        for (File f : directory.listFiles()) {
            if (!f.isDirectory() && f.getName().endsWith(".dmp")) {
                if (f.delete()) {
                    ToastLog.d(TAG, "Dump file has been deleted: " + f.getName());
                } else {
                    ToastLog.e(TAG, "Failed to delete dump file.");
                }
            }
        }
    }

    /**
     * If the dump file is missing or cannot be read, nothing is sent to the handler and the file
     * is not deleted.
     */
    private void reportDump(@NonNull String dumpFilePath) {
        File dumpFile = new File(dumpFilePath);
        if (!dumpFile.exists()) {
            ToastLog.e(TAG, "Dump file does not exist.");
            return;
        }

        byte[] binary = dumpReader.read(dumpFile);
        if (binary == null) {
            ToastLog.e(TAG, "Dump file reading failed.");
            return;
        }

        CrashLog crashLog = CrashLog.newBuilder()
                .setLogMessage("Native uncaught exception.")
                .setCrashStyle("android-cpp")
                .setCrashSymbolMethod("breakpad")
                .setDumpData(binary)
                .build();
        // The dump file is deleted only after the handler returns, so it stays on disk if the
        // handler throws.
        crashLogHandler.handle(crashLog);

        if (dumpReader.delete(dumpFile)) {
            ToastLog.d(TAG, "Dump file has been deleted: " + dumpFile.getName());
        } else {
            ToastLog.e(TAG, "Failed to delete dump file.");
        }
    }

    @Override
    public boolean isHandlingCrash() {
        // This is true only while the callback is running reportDump.
        return handlingCrash.get();
    }

    /**
     * Create {@link NativeCrashReporter} object.
     * @param context Android context
     * @return the object
     */
    public static CrashReporter newDefaultReporter(@NonNull Context context, @NonNull CrashLogHandler crashLogHandler) {
        ContextProvider contextProvider = new ContextProvider(context);
        return new NativeCrashReporter(
                new JniNativeCrashApi(),
                new ContextDumpDirectoryLocator(contextProvider),
                new DefaultDumpFileReader(),
                crashLogHandler
        );
    }
}

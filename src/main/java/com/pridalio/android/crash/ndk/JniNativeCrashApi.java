package com.pridalio.android.crash.ndk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.ToastLog;

/**
 * This class provides access to the JNI crash handling library.
 * Specifically, it wraps the nativeInit and nativeDispose functions.
 */
class JniNativeCrashApi implements NativeCrashApi {
    private static final String TAG = "JniNativeCrashApi";

    /**
     * Written once in the static block; when false, every native call is skipped, so the Java side
     * still works on devices without the library.
     */
    private static boolean sLibLoaded;

    private long mCrashHandler;
    @Nullable
    private NativeCrashListener mListener;

    static {
        boolean loaded = true;
        try {
            // Runs when the class first loads, before any instance exists, so a failure here
            // affects every instance.
            System.loadLibrary("crash_handler");
        } catch (final UnsatisfiedLinkError ule) {
            ToastLog.e(TAG, "libcrash_handler could not be loaded. This APK may not have been compiled" +
                            " for this device's architecture. NDK crashes will not be reported:\n" +
                            ule.getLocalizedMessage()
            );
            loaded = false;
        }
        // Assigned once after the try so the flag ends up true only if loading did not throw.
        sLibLoaded = loaded;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the native handler when the object is collected, in case dispose() was never
        // called explicitly.
        dispose();
    }

    @Override
    public boolean initialize(@NonNull String dumpDirectory, @Nullable NativeCrashListener listener) {
        if (sLibLoaded) {
            // A zero handle from native init counts as failure; it is checked in the return and in
            // dispose().
            mCrashHandler = nativeInit(dumpDirectory);
        }
        // The listener is stored even when loading or init failed, but onNativeCrash can only be
        // reached once native code is running.
        mListener = listener;
        return sLibLoaded && mCrashHandler != 0L;
    }

    @Override
    public void dispose() {
        // mCrashHandler is reset after disposal, so a second call, such as from finalize after
        // an explicit dispose, does not pass the same handle again.
        if (sLibLoaded && mCrashHandler != 0L) {
            nativeDispose(mCrashHandler);
            mCrashHandler = 0L;
        }
    }

    /**
     * Called from native code with the path of the dump just written; the name and signature have
     * to stay as they are for that callback.
     */
    void onNativeCrash(String dumpFilePath) {
        ToastLog.d(TAG, "Native crash has occurred: " + dumpFilePath);

        if (mListener != null) {
            mListener.onNativeCrash(dumpFilePath);
        }
    }

    /**
     * Init natively the crash handler.
     *
     * @return the instance of the crash handler object
     */
    private native long nativeInit(String dumpDirectoryPath);

    /**
     * Dispose the native crash handler object.
     *
     * @param crashHandler instance of the crash handler
     */
    private native void nativeDispose(long crashHandler);
}

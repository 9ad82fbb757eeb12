/*
 * Bridges to the native crash_handler library. initialize creates a native handler for a dump
 * directory and keeps its handle, onNativeCrash forwards dump text to the stored listener, and
 * dispose releases the handle. The library load in the static block decides once, when the class
 * loads, whether native calls are made at all.
 */
package com.cynovio.android.crash.ndk;

import com.cynovio.android.CynoVioLog;

class JniNativeCrashApi implements NativeCrashApi {
    private static final String TAG = "JniNativeCrashApi";

    /**
     * 라이브러리 로딩 성공 여부
     */
    private static boolean sLibLoaded = true;

    static {
        try {
            System.loadLibrary("crash_handler");
        } catch (UnsatisfiedLinkError e) {
            // After a failed load, dispose and initialize skip their native calls and initialize
            // returns false.
            sLibLoaded = false;
            CynoVioLog.e(TAG,
                "libcrash_handler could not be loaded. This APK may not have been compiled for this device's architecture. " +
                    "NDK crashes will not be reported:\n" + e.getLocalizedMessage());
        }
    }

    /**
     * 네이티브 오류 처리 핸들러 내부 핸들
     */
    private long mCrashHandler;

    private NativeCrashListener mListener;

    @Override
    public void dispose() {
        if (sLibLoaded && mCrashHandler != 0) {
            nativeDispose(mCrashHandler);
            // Reset so a second dispose, including the one from finalize, does nothing.
            mCrashHandler = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public boolean initialize(String dumpDir, NativeCrashListener listener) {
        if (sLibLoaded) {
            mCrashHandler = nativeInit(dumpDir);
        }
        // Stored even when the library is missing; the return value is false in that case.
        mListener = listener;
        return sLibLoaded && mCrashHandler != 0;
    }

    void onNativeCrash(String dumpData) {
        CynoVioLog.d(TAG, "Native crash has occurred.");

        // Local copy so the null check and the call see the same listener.
        NativeCrashListener listener = mListener;
        if (listener != null) {
            listener.onNativeCrash(dumpData);
        }
    }

    private native void nativeDispose(long crashHandler);

    private native long nativeInit(String dumpDir);
}

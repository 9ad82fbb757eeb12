/*
 * Callback that receives the dump text of a native crash.
 */
package com.cynovio.android.crash.ndk;

interface NativeCrashListener {
    void onNativeCrash(String dumpData);
}

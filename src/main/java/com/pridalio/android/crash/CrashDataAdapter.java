package com.pridalio.android.crash;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Gives the fields that the application adds to each crash log, read when the crash happens.
 */
public interface CrashDataAdapter {
    /**
     * May return null; it is read while the crash is being handled.
     */
    @Nullable
    Map<String, Object> getUserCrashData();
}

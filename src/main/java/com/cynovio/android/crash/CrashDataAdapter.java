package com.cynovio.android.crash;

import java.util.Map;

/**
 * Gives the application's fields to send with a crash log.
 */
public interface CrashDataAdapter {
    /**
     * @return the user fields of the crash log, or null
     */
    Map<String, String> getUserFields();
}
